/*
 * User-info row for a forwarded post. After the inherited setup it restyles the arrow and the
 * background, then points source at the parent post, so later binds, taps and flags use the parent
 * author.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.utils.NightModeUtils;

public class PostUserInfoFowardView extends PostUserInfoView {

    public PostUserInfoFowardView(View view, BaseItemCallBack callBack) {
        super(view, callBack);
        applyForwardStyle(callBack.getContext(),view.findViewById(R.id.foward_parentuserinfo));
        source = "parentinfo";
    }

    public void applyForwardStyle(Context context ,View mView) {
        arrow.setImageResource(R.drawable.icon_post_foward_more);
        // With no injected layout, the view with id foward_parentuserinfo gets the background and
        // a plain listener that opens the thread. If neither view exists, only the arrow changes.
        if(layout != null) {
            layout.setBackgroundColor(NightModeUtils.getInstance().getColorByName(context, "post_listitem_imagetext_foward_bg"));
        } else {
            if (mView != null) {
                mView.setBackgroundColor(NightModeUtils.getInstance().getColorByName(context, "post_listitem_imagetext_foward_bg"));
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openThread();
                    }
                });
            }
        }
    }
}
