/*
 * Binds the contacts screen's header and pager views to a ContactsActivity's fields. inject looks
 * up each required view by id from source and casts it into its field, and the left and right
 * header rows also get debouncing click listeners that call selectFollowTab and selectFansTab.
 * reset nulls all nine fields that inject set.
 */
package im.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class ContactsActivity$$ViewInjector<T extends ContactsActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is missing, and castView
        // fails with it when the view is not the field's type; vp_fragment must be a
        // NoScrollViewPager.
        target.viewPager = finder.castView((View) finder.findRequiredView(source, R.id.vp_fragment, "field 'vp_fragment'"), R.id.vp_fragment, "field 'vp_fragment'");
        target.headLeftBg = finder.castView((View) finder.findRequiredView(source, R.id.iv_headbg_left, "field 'ivHeadbgLeft'"), R.id.iv_headbg_left, "field 'ivHeadbgLeft'");
        target.headLeftText = finder.castView((View) finder.findRequiredView(source, R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'"), R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'");
        target.dotLeft = finder.castView((View) finder.findRequiredView(source, R.id.iv_dot_left, "field 'ivDotLeft'"), R.id.iv_dot_left, "field 'ivDotLeft'");
        // The left row is kept in a local so the same instance is cast into headLeftLayout and
        // also given the click listener.
        View view = (View) finder.findRequiredView(source, R.id.rl_headcenter_left, "field 'rlHeadcenterLeft' and method 'rlHeadcenterLeftOnClick'");
        target.headLeftLayout = finder.castView(view, R.id.rl_headcenter_left, "field 'rlHeadcenterLeft'");
        // A tap on the left header selects the follow tab, which also moves the pager to page 0.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectFollowTab();
            }
        });
        target.headRightBg = finder.castView((View) finder.findRequiredView(source, R.id.iv_headbg_right, "field 'ivHeadbgRight'"), R.id.iv_headbg_right, "field 'ivHeadbgRight'");
        target.headRightText = finder.castView((View) finder.findRequiredView(source, R.id.tv_headcenter_right, "field 'tvHeadcenterRight'"), R.id.tv_headcenter_right, "field 'tvHeadcenterRight'");
        target.dotRight = finder.castView((View) finder.findRequiredView(source, R.id.iv_dot_right, "field 'ivDotRight'"), R.id.iv_dot_right, "field 'ivDotRight'");
        // The local is reused for the right row in the same way; its click selects the fans tab,
        // page 1.
        view = (View) finder.findRequiredView(source, R.id.rl_headcenter_right, "field 'rlHeadcenterRight' and method 'rlHeadcenterRightOnClick'");
        target.headRightLayout = finder.castView(view, R.id.rl_headcenter_right, "field 'rlHeadcenterRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectFansTab();
            }
        });
    }

    /**
     * Only the field references are cleared; the click listeners stay set on the views.
     */
    @Override
    public void reset(T target) {
        target.viewPager = null;
        target.headLeftBg = null;
        target.headLeftText = null;
        target.dotLeft = null;
        target.headLeftLayout = null;
        target.headRightBg = null;
        target.headRightText = null;
        target.dotRight = null;
        target.headRightLayout = null;
    }
}
