/*
 * Binds the image chat item's views for ButterKnife: inject finds each required view by id under
 * the given source, casts it to its field's type and stores it in the holder's package-private
 * field, and reset sets those same four fields back to null so the holder no longer refers to the
 * views.
 */
package im.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ChatItemImageHolder$$ViewInjector<T extends ChatItemImageHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an exception that names the field when the id is absent, so
        // a layout without these ids breaks at inject time.
        view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
        target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
        view = finder.findRequiredView(source, R.id.v_shade, "field 'vShade'");
        target.shadeView = view;
        view = finder.findRequiredView(source, R.id.ly_actions_root, "field 'lyActionsRoot'");
        target.actionsRoot = finder.castView(view, R.id.ly_actions_root, "field 'lyActionsRoot'");
        view = finder.findRequiredView(source, R.id.ly_actions, "field 'lyActions'");
        target.actions = finder.castView(view, R.id.ly_actions, "field 'lyActions'");
    }

    @Override
    public void reset(T target) {
        target.ivImage = null;
        target.shadeView = null;
        target.actionsRoot = null;
        target.actions = null;
    }
}
