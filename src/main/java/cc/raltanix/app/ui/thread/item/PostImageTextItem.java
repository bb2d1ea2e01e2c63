/*
 * Renders an own post with images, text, topic name, user info and bottom bar. The only factory
 * fixes the module at 20. For modules 50 and 60, initView hides the topic name and bindData skips
 * binding it, so the two checks must stay in step. The shared checkedStates array and the row
 * position are passed on to the image view.
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.ui.view.PostBottomBarView;
import cc.raltanix.app.ui.thread.ui.view.PostImageTextView;
import cc.raltanix.app.ui.thread.ui.view.PostTopicNameView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoView;

import kale.adapter.AdapterItem;

public class PostImageTextItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

    private PostTopicNameView topicNameView;

    private PostUserInfoView userInfoView;

    private PostImageTextView imageTextView;

    private PostBottomBarView bottomBarView;

    private SparseBooleanArray checkedStates;

    public static PostImageTextItem create(Context context, View itemView, SparseBooleanArray checkedStates) {
        return new PostImageTextItem(context, itemView, checkedStates, 20);
    }

    private PostImageTextItem(Context context, View itemView, SparseBooleanArray checkedStates, int module) {
        // The module is set by the base constructor only; unlike the forward items, there is no
        // extra setModule call.
        super(context, module);
        setCheckedStates(checkedStates);
        setItemView(itemView);
    }

    public void setCheckedStates(SparseBooleanArray checkedStates) {
        this.checkedStates = checkedStates;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_post_imagetext;
    }

    @Override
    public void initView(View view) {
        topicNameView = new PostTopicNameView(view, this);
        // The module is read at view creation, so a module changed later through setModule would
        // not hide or reshow the view.
        if(getModule() == 50||getModule() ==60){
            topicNameView.setVisibility(View.GONE);
        }
        userInfoView = new PostUserInfoView(view, this);
        imageTextView = new PostImageTextView(view, this);
        bottomBarView = new PostBottomBarView(view, this);
    }

    @Override
    public void bindData(PostFeedBean.PostDataBean o, int position) {
        setPosition(position);
        // The bean's id becomes the list position before the null check, even when nothing is then
        // bound.
        o.setId(position);
        if (o.getInfo() != null) {
            // The same pair as in initView; with module 20 the topic name is bound, and with 50 or
            // 60 it stays hidden and unbound.
            if(getModule() != 50&&getModule() != 60){
                topicNameView.bind(o);
            }
            userInfoView.bind(o);
            imageTextView.bind(o, checkedStates, position);
            bottomBarView.bind(o);
        }
    }

    @Override
    public void initData() {

    }

}
