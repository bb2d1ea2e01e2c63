/*
 * Shows one advertisement row in the post feed. ButterKnife fills adView from the inflated layout,
 * and each bind hands the bean's ad info to that view. The constructor never sets an item view, so
 * getItemView returns null for this row.
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.ui.view.PostAdView;

import kale.adapter.AdapterItem;

public class PostAdItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

    /**
     * Package-private so the generated injector in this package can assign it.
     */
    PostAdView adView;

    public static PostAdItem create(Context context, int module) {
        return new PostAdItem(context, module);
    }

    private PostAdItem(Context context, int module) {
        super(context, module);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_ad;
    }

    @Override
    public void initView(View view) {
        // Injection must come first, because adView is null until this call fills it.
        ButterKnife.inject(this, view);
        adView.setCallBack(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindData(PostFeedBean.PostDataBean o, int position) {
        setPosition(position);
        // Unlike the post rows, the bean's id is not replaced with the position here.
        adView.setPostAdData(o.getAdinfo());
    }

}
