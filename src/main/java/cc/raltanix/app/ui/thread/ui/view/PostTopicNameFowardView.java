/*
 * Topic-name row for a forwarded post. It points the inherited view at the parent post by setting
 * source to parentinfo, then applies the forwarded background color and the night-mode pin icon.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.utils.NightModeUtils;

public class PostTopicNameFowardView extends PostTopicNameView {


    public PostTopicNameFowardView(View view, BaseItemCallBack callBack) {
        super(view, callBack);
        // This must be set before applyForwardStyle, whose check on source would otherwise see the
        // inherited info value and skip the styling.
        source = "parentinfo";
		applyForwardStyle(callBack.getContext());
    }

	public void applyForwardStyle(Context context) {
		if (source.equalsIgnoreCase("parentinfo")) {
			topicNameView.setBackgroundColor(NightModeUtils.getInstance().getColorByName(context, "post_listitem_imagetext_foward_bg"));
			pinIcon.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.icon_feed_pin,R.drawable.icon_feed_pin_night));
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
