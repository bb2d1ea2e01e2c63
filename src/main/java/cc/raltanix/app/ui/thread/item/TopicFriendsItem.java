/*
 * Renders a followed-topic row made of the users tied to a topic and the topic's follow view. The
 * only factory fixes the module at 10 and sets no item view, so getItemView returns null here.
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.ui.view.PostFowardUsersView;
import cc.raltanix.app.ui.thread.ui.view.PostTopicFollowView;

import kale.adapter.AdapterItem;

/**
 * 我关注的话题列表
 *
 */
public class TopicFriendsItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

    private PostFowardUsersView fowardUsersView;

    private PostTopicFollowView topicFollowView;

    public static TopicFriendsItem create(Context context) {
        return new TopicFriendsItem(context, 10);
    }

    private TopicFriendsItem(Context context, int module) {
        super(context, module);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_post_topic;
    }

    @Override
    public void initView(View view) {
        fowardUsersView = new PostFowardUsersView(view, this);
        topicFollowView = new PostTopicFollowView(view, this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindData(PostFeedBean.PostDataBean o, int position) {
        setPosition(position);
        // The bean's id is replaced with the row position.
        o.setId(position);
        // Topic info is dereferenced without a check, so every bean bound here needs non-null
        // topic info. The users are keyed by topic id with the tag follow, not by a post id.
        fowardUsersView.bindUsers(o.getUsers(), o.getTopicinfo().getTopic_id(), "follow");
        topicFollowView.bindTopic(o.getTopicinfo());
    }
}
