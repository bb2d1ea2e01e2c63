/*
 * Maps a topic type string, matched without regard to case, to what a topic view shows for it: an
 * icon resource, whether to show the type at all, and a localized label. Only "image" gets an
 * icon. A null, empty or "imagetext" type gets no icon, is not shown and has an empty label.
 */
package cc.raltanix.app.core.MBView.topictextview;

import android.content.Context;
import android.text.TextUtils;

import cc.raltanix.app.core.R;

/**
 * @Description 获取话题的类型信息
 */

public class TopicTypeUtil {
	/**
	 * Returns 0 for every type except "image". For example, "video" gives 0, while "IMAGE" with
	 * isNightMode true gives the night icon.
	 */
	public static int getTopicTypeIcon(String topicType, boolean isNightMode){
		int imgId = 0;
		
		if(!TextUtils.isEmpty(topicType)){
			if(topicType.equalsIgnoreCase("image")){
				imgId = isNightMode?R.mipmap.icon_topictype_image_night:R.mipmap.icon_topictype_image;
			}else if(topicType.equalsIgnoreCase("imagetext")){
				imgId = 0;
			}
		}
		
		return imgId;
	}
	
	/**
	 * An unknown type such as "poll" still returns true, even though getTopicTypeLabel gives it an
	 * empty label.
	 */
	public static boolean shouldShowTopicType(String topicType){
		boolean isShow = true; 
		
		if(!TextUtils.isEmpty(topicType)){
			if(topicType.equalsIgnoreCase("imagetext")){
				isShow = false;
			}
		} else {
			isShow = false;
		}
		
		return isShow;
	}
	
	/**
	 * For example, "voice" yields the voice string from getLocalizedTopicType. An empty type or
	 * "imagetext" returns "" without touching context.
	 */
	public static String getTopicTypeLabel(Context context, String topicType){
		String label = "";
		
		if(TextUtils.isEmpty(topicType)){
			
		}else if(topicType.equalsIgnoreCase("imagetext")){
			
		} else {
			label = getLocalizedTopicType(context, topicType);
		}
		
		return label;
	}
	
	//类型对应的中文
	public static String getLocalizedTopicType(Context context, String topicType){
		String localizedTopicType = "";
		
		if(TextUtils.isEmpty(topicType)){
			
		}else if(topicType.equalsIgnoreCase("image")){
			localizedTopicType = context.getResources().getString(R.string.common_topictype_image);
		}else if(topicType.equalsIgnoreCase("imagetext")){
			localizedTopicType = context.getResources().getString(R.string.common_topictype_imagetext);
		}else if(topicType.equalsIgnoreCase("voice")){
			localizedTopicType = context.getResources().getString(R.string.common_topictype_voice);
		}else if(topicType.equalsIgnoreCase("video")){
			localizedTopicType = context.getResources().getString(R.string.common_topictype_video);
		}
		
		return localizedTopicType;
	}
}
