/*
 * Reuses PostImageTextView for the parent of a forward. Overriding getSourcePost makes binding and
 * the image tap use the row's parentinfo, so a row without one hides this part. openThread opens
 * that parent's thread.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;

import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.utils.NightModeUtils;

/**
 * Text and picture of the forwarded parent post, on the forward background; tapping opens the
 * parent thread.
 */
public class PostImageTextFowardView extends PostImageTextView {

    public PostImageTextFowardView(View view, BaseItemCallBack callBack) {
        super(view, callBack);
        // Only the colour differs from the base view; it follows night mode through
        // NightModeUtils.
        layout.setBackgroundColor(NightModeUtils.getInstance().getColorByName(callBack.getContext(),
                "post_listitem_imagetext_foward_bg"));
    }

    @Override
    protected PostBean getSourcePost() {
        return getPostData().getParentinfo();
    }

    @Override
    protected void openThread() {
        if (getPostData().getParentinfo() != null) {
            ThreadDetailsActivity.startWithPost(callBack.getContext(), getPostData().getParentinfo(), getFromType(true), true);
        }
    }
}
