/*
 * Renders a forwarded post whose parent is not shown, putting a deleted or blocked label in its
 * place. bindData fills in the forwarder's own content: user info, text, bottom bar and forwarding
 * users. initView must run before bindData, because bindData uses the sub-views that initView
 * creates. Each sub-view is given this item as its callback, so it can read the item's position,
 * module and context.
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.ui.view.PostBottomBarView;
import cc.raltanix.app.ui.thread.ui.view.PostFowardUsersView;
import cc.raltanix.app.ui.thread.ui.view.PostTextView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoView;
import cc.raltanix.app.utils.NightModeUtils;

import kale.adapter.AdapterItem;

public class FowardDeleteItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

    private PostFowardUsersView fowardUsersView;

    private PostUserInfoView userInfoView;

    private PostTextView textView;

    private PostBottomBarView bottomBarView;

    private TextView deleteView;

    /**
     * Uses module 10 when the caller gives none.
     */
    public static FowardDeleteItem create(Context context, View itemView) {
        return new FowardDeleteItem(context, itemView, 10);
    }

    public static FowardDeleteItem create(Context context, View itemView, int module) {
        return new FowardDeleteItem(context, itemView, module);
    }

    private FowardDeleteItem(Context context, View itemView, int module) {
        super(context, module);
        setModule(module);
        setItemView(itemView);
    }

    @Override
    public View getItemView() {
        return super.getItemView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_foward_delete;
    }

    @Override
    public void initView(View view) {
        fowardUsersView = new PostFowardUsersView(view, this);
        userInfoView = new PostUserInfoView(view, this);
        textView = new PostTextView(view, this);
        bottomBarView = new PostBottomBarView(view, this);
        // The background colour is picked by night mode once, here; bindData does not reapply it,
        // so it reflects the mode at creation.
        deleteView = (TextView) view.findViewById(R.id.tv_delete);
        deleteView.setBackgroundColor(getContext().getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.post_listitem_delete, R.color.post_listitem_delete_night)));
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindData(PostFeedBean.PostDataBean o, int position) {
        setPosition(position);
        // The bean's id is overwritten with the list position, so anything that later reads
        // o.getId() sees the row index.
        o.setId(position);
        PostBean info = o.getInfo();
        // With no post info, none of the sub-views are touched, and they keep whatever they last
        // showed.
        if (info != null) {
            userInfoView.bindData(o, true);
            textView.bindText(info.getContent(), o);
            bottomBarView.bind(o);
            // The forwarding users are bound with the post's own id and the tag recommend.
            fowardUsersView.bindUsers(o.getUsers(), info.getId(), "recommend");
            deleteView.setVisibility(View.VISIBLE);
            setDeleteLabel(o.getParentinfo_state());
        }
    }

    /**
     * Matching ignores case, so DELETE or Block also match. Any other state, null included, leaves
     * the label text as it was.
     */
    private void setDeleteLabel(String state) {
        if ("delete".equalsIgnoreCase(state)) {
            deleteView.setText(getContext().getString(R.string.post_parentinfo_delete));
        } else if ("block".equalsIgnoreCase(state)) {
            deleteView.setText(getContext().getString(R.string.post_parentinfo_block));
        }
    }

}
