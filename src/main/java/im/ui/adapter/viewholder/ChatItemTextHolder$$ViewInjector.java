/*
 * Binds the text chat item's views for ButterKnife: inject finds the text view and the two actions
 * layouts by id under the source, casts each one to its field's type and stores it in the holder,
 * and reset sets all three fields back to null.
 */
package im.ui.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ChatItemTextHolder$$ViewInjector<T extends ChatItemTextHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
        target.contentView2 = finder.castView(view, R.id.tv_content, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.ly_actions_root, "field 'lyActionsRoot'");
        target.actionsRoot = finder.castView(view, R.id.ly_actions_root, "field 'lyActionsRoot'");
        view = finder.findRequiredView(source, R.id.ly_actions, "field 'lyActions'");
        target.actions = finder.castView(view, R.id.ly_actions, "field 'lyActions'");
    }

    @Override
    public void reset(T target) {
        target.contentView2 = null;
        target.actionsRoot = null;
        target.actions = null;
    }
}
