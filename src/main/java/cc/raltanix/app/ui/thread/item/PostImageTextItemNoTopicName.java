/*
 * The same post row as PostImageTextItem, but with a layout that has no topic name, so no topic
 * view is built or bound. The module comes from the caller instead of a fixed value. Sub-views
 * read position, module and context from this item, and the caller's checkedStates array is shared
 * with the image view.
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.ui.view.PostBottomBarView;
import cc.raltanix.app.ui.thread.ui.view.PostImageTextView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoView;

import kale.adapter.AdapterItem;

/**
 * 帖子列表 无TopicName
 */
public class PostImageTextItemNoTopicName extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

    private PostUserInfoView userInfoView;

    private PostImageTextView imageTextView;

    private PostBottomBarView bottomBarView;

    private SparseBooleanArray checkedStates;

    /**
     * The only factory, so each instance gets the module its caller chooses.
     */
    public static PostImageTextItemNoTopicName create(Context context, View itemView, SparseBooleanArray checkedStates, int module) {
        return new PostImageTextItemNoTopicName(context, itemView, checkedStates, module);
    }

    private PostImageTextItemNoTopicName(Context context, View itemView, SparseBooleanArray checkedStates, int module) {
        super(context, module);
        setCheckedStates(checkedStates);
        setItemView(itemView);
    }

    public void setCheckedStates(SparseBooleanArray checkedStates) {
        this.checkedStates = checkedStates;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_post_imagetext_without_topicname;
    }

    @Override
    public void initView(View view) {
        userInfoView = new PostUserInfoView(view, this);
        imageTextView = new PostImageTextView(view, this);
        bottomBarView = new PostBottomBarView(view, this);
    }

    @Override
    public void bindData(PostFeedBean.PostDataBean o, int position) {
        setPosition(position);
        // The bean's id is overwritten with the row position before the info check.
        o.setId(position);
        // Without post info the three sub-views are left unbound and keep their earlier content.
        if (o.getInfo() != null) {
            userInfoView.bind(o);
            // Passes the shared array together with this row's position.
            imageTextView.bind(o, checkedStates, position);
            bottomBarView.bind(o);
        }
    }

    @Override
    public void initData() {

    }

}
