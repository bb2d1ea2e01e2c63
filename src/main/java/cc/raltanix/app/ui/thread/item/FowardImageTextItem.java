/*
 * Renders a forwarded post together with the parent post it forwards. The own-post half (user,
 * text, bottom bar, forwarding users) is bound only when post info exists. The parent half (parent
 * user, topic name, images and text) is bound only when PostItemUtil accepts the parent info and
 * state. The two checks are independent, so either half can be bound without the other. The
 * checkedStates array is supplied by the creator and shared with the image view.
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
import cc.raltanix.app.ui.thread.ui.view.PostImageTextFowardView;
import cc.raltanix.app.ui.thread.ui.view.PostTextView;
import cc.raltanix.app.ui.thread.ui.view.PostTopicNameFowardView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoFowardView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoView;
import cc.raltanix.app.ui.thread.util.PostItemUtil;

import kale.adapter.AdapterItem;

public class FowardImageTextItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

    private PostFowardUsersView fowardUsersView;

    private PostUserInfoView userInfoView;

    private PostTextView textView;

    private PostTopicNameFowardView topicNameView;

    private PostUserInfoFowardView userInfoFowardView;

    private PostImageTextFowardView imageTextFowardView;

    private PostBottomBarView bottomBarView;

    private SparseBooleanArray checkedStates;

    /**
     * Uses module 10 by default. The array is held by reference, so every item created with the
     * same array shares and sees the same entries.
     */
    public static FowardImageTextItem create(Context context, View itemView, SparseBooleanArray checkedStates) {
        return new FowardImageTextItem(context, itemView, checkedStates, 10);
    }

    public static FowardImageTextItem create(Context context, View itemView, SparseBooleanArray checkedStates, int module) {
        return new FowardImageTextItem(context, itemView, checkedStates, module);
    }

    private FowardImageTextItem(Context context, View itemView, SparseBooleanArray checkedStates, int module) {
        super(context, module);
        setCheckedStates(checkedStates);
        setModule(module);
        setItemView(itemView);
    }

    public void setCheckedStates(SparseBooleanArray checkedStates) {
        this.checkedStates = checkedStates;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_foward_imagetext;
    }

    @Override
    public void initView(View view) {
        fowardUsersView = new PostFowardUsersView(view, this);
        userInfoView = new PostUserInfoView(view, this);
        textView = new PostTextView(view, this);

        topicNameView = new PostTopicNameFowardView(view, this);
        // Unlike the other sub-views, which get the whole row, the parent user view is built on
        // the foward_parentuserinfo container only.
        userInfoFowardView = new PostUserInfoFowardView(view.findViewById(R.id.foward_parentuserinfo), this);
        imageTextFowardView = new PostImageTextFowardView(view, this);

        bottomBarView = new PostBottomBarView(view, this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void bindData(PostFeedBean.PostDataBean o, int position) {
        setPosition(position);
        o.setId(position);
        PostBean info = o.getInfo();
        // The position is written into o before any sub-view binds, so they all see the row index
        // as the id.
        if (info != null) {
            userInfoView.bind(o);
            textView.bindText(info.getContent(), o);
            bottomBarView.bind(o);
            fowardUsersView.bindUsers(o.getUsers(), info.getId(), "recommend");
        }

        // This check does not depend on info, so a row with no own post info can still show a
        // valid parent.
        if (PostItemUtil.isParentInfoValid(o.getParentinfo(), o.getParentinfo_state())) {
            userInfoFowardView.bind(o);
            topicNameView.bind(o);
            // The image view receives the shared array and this row's position on every bind.
            imageTextFowardView.bind(o, checkedStates, position);

        }

    }

}
