/*
 * Binds BindActivity's fields to the views in its layout and wires up click handling. inject looks
 * up each id in source, casts the view to the field's type and stores it on target. For the four
 * row layouts it also installs a DebouncingOnClickListener that forwards to the matching click
 * method on the activity. reset nulls the same eight fields. Injection has to run after the layout
 * is set, because findRequiredView fails when an id is missing.
 */
package login.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class BindActivity$$ViewInjector<T extends BindActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // The quoted descriptions appear only in the exception raised when a view is absent or has
        // the wrong type.
        target.tvDataPhone = finder.castView((View) finder.findRequiredView(source, R.id.tv_data_phone,
                "field 'tvDataPhone'"), R.id.tv_data_phone, "field 'tvDataPhone'");
        // The row view is looked up once and used for both the field and the listener.
        View view = (View) finder.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'rl_phoneOnClick'");
        target.rlPhone = finder.castView(view, R.id.rl_phone, "field 'rlPhone'");
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on a
        // later main-thread pass, so a fast double tap starts the flow only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPhoneClick();
            }
        });

        target.tvDataWechat = finder.castView((View) finder.findRequiredView(source, R.id.tv_data_wechat,
                "field 'tvDataWechat'"), R.id.tv_data_wechat, "field 'tvDataWechat'");
        View view1 = (View) finder.findRequiredView(source, R.id.rl_wechat, "field 'rlWechat' and method 'rl_wechatOnClick'");
        target.rlWechat = finder.castView(view1, R.id.rl_wechat, "field 'rlWechat'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onWechatClick();
            }
        });

        target.tvDataWeibo = finder.castView((View) finder.findRequiredView(source, R.id.tv_data_weibo,
                "field 'tvDataWeibo'"), R.id.tv_data_weibo, "field 'tvDataWeibo'");
        View view2 = (View) finder.findRequiredView(source, R.id.rl_weibo, "field 'rlWeibo' and method 'rl_weiboOnClick'");
        target.rlWeibo = finder.castView(view2, R.id.rl_weibo, "field 'rlWeibo'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onWeiboClick();
            }
        });

        target.tvDataQq = finder.castView((View) finder.findRequiredView(source, R.id.tv_data_qq,
                "field 'tvDataQq'"), R.id.tv_data_qq, "field 'tvDataQq'");
        View view3 = (View) finder.findRequiredView(source, R.id.rl_qq, "field 'rlQq' and method 'rl_qqOnClick'");
        target.rlQq = finder.castView(view3, R.id.rl_qq, "field 'rlQq'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onQqClick();
            }
        });
    }

    @Override
    public void reset(T target) {
        // Drops the view references held by the activity; the listeners set in inject stay
        // attached to the views.
        target.tvDataPhone = null;
        target.rlPhone = null;
        target.tvDataWechat = null;
        target.rlWechat = null;
        target.tvDataWeibo = null;
        target.rlWeibo = null;
        target.tvDataQq = null;
        target.rlQq = null;
    }
}
