/*
 * Placeholder row that inflates widget_post_null and ignores its data. It does not extend
 * PostBaseItem, so it offers no callback state to any sub-view.
 */
package cc.raltanix.app.ui.thread.item;

import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostFeedBean;

import kale.adapter.AdapterItem;

/**
 * 空的Item
 */
public class PostNullItem implements AdapterItem<PostFeedBean.PostDataBean> {

    @Override
    public int getLayoutId() {
        return R.layout.widget_post_null;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void bindData(PostFeedBean.PostDataBean o, int position) {

    }

}
