/*
 * Renders a recommended post: the forwarding users, topic name, user info, images with text, and
 * bottom bar. The two-argument factory uses module 10. The caller's checkedStates array is shared
 * with the image view. Every sub-view reads position and module from this item, so bindData sets
 * the position before binding anything.
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.ui.view.PostBottomBarView;
import cc.raltanix.app.ui.thread.ui.view.PostFowardUsersView;
import cc.raltanix.app.ui.thread.ui.view.PostImageTextView;
import cc.raltanix.app.ui.thread.ui.view.PostTopicNameView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoView;

import kale.adapter.AdapterItem;

/**
 * Recommend图文
 *
 */
public class RecommendImageTextItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

    private PostFowardUsersView fowardUsersView;

    private PostTopicNameView topicNameView;

    private PostUserInfoView userInfoView;

    private PostImageTextView imageTextView;

    private PostBottomBarView bottomBarView;

    private SparseBooleanArray checkedStates;

    public static RecommendImageTextItem create(Context context, View itemView, SparseBooleanArray checkedStates) {
        return new RecommendImageTextItem(context, itemView, checkedStates, 10);
    }

    /**
     * Lets callers pick a module other than the default 10; the base constructor stores it.
     */
    public static RecommendImageTextItem create(Context context, View itemView, SparseBooleanArray checkedStates, int module) {
        return new RecommendImageTextItem(context, itemView, checkedStates, module);
    }

    private RecommendImageTextItem(Context context, View itemView, SparseBooleanArray checkedStates, int module) {
        super(context, module);
        setCheckedStates(checkedStates);
        setItemView(itemView);
    }

    public void setCheckedStates(SparseBooleanArray checkedStates) {
        this.checkedStates = checkedStates;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_recommend_imagetext;
    }

    @Override
    public void initView(View view) {
        fowardUsersView = new PostFowardUsersView(view, this);
        topicNameView = new PostTopicNameView(view, this);
        userInfoView = new PostUserInfoView(view, this);
        imageTextView = new PostImageTextView(view, this);
        bottomBarView = new PostBottomBarView(view, this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindData(PostFeedBean.PostDataBean o, int position) {
        setPosition(position);
        // The bean's id becomes the row position, overwriting its previous id.
        o.setId(position);
        PostBean info = o.getInfo();
        // A row with no post info binds nothing, so its sub-views keep whatever they last showed.
        if (info != null) {
            // Binds with the post's own id and the tag recommend, as the forward rows do.
            fowardUsersView.bindUsers(o.getUsers(), info.getId(), "recommend");
            topicNameView.bind(o);
            userInfoView.bind(o);
            imageTextView.bind(o, checkedStates, position);
            bottomBarView.bind(o);
        }
    }
}
