/*
 * Binds the five views that ChattingActivity uses, by their layout ids, and clears them again.
 * inject looks up each id with findRequiredView, which fails with an error naming the field when
 * the id is absent, and casts the view into the target's field. reset sets the same fields back to
 * null.
 */
package im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.keyboard.MatchboxEmoticonsKeyBoardBar;

import im.ui.view.UnfollowBarView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ChattingActivity$$ViewInjector<T extends ChattingActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.v_unfollowbar, "field 'v_unfollowbar'");
        target.unfollowBar = finder.castView(view, R.id.v_unfollowbar, "field 'v_unfollowbar'");
        view = finder.findRequiredView(source, R.id.kv_bar, "field 'kv_bar'");
        target.keyBoardBar = finder.castView(view, R.id.kv_bar, "field 'kv_bar'");
        view = finder.findRequiredView(source, R.id.rv_chat, "field 'rv_chat'");
        target.messageList = finder.castView(view, R.id.rv_chat, "field 'rv_chat'");
        view = finder.findRequiredView(source, R.id.tv_left_inner, "field 'tv_left_inner'");
        target.unreadCountView = finder.castView(view, R.id.tv_left_inner, "field 'tv_left_inner'");
        view = finder.findRequiredView(source, R.id.rotate_header_list_view_frame, "field 'rotate_header_list_view_frame'");
        target.ptrFrame = finder.castView(view, R.id.rotate_header_list_view_frame, "field 'rotate_header_list_view_frame'");
    }

    /**
     * Clears exactly the fields that inject sets, so the activity must not touch them after a
     * reset.
     */
    @Override
    public void reset(T target) {
        target.unfollowBar = null;
        target.keyBoardBar = null;
        target.messageList = null;
        target.unreadCountView = null;
        target.ptrFrame = null;
    }
}
