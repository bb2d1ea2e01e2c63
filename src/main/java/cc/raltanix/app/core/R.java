package cc.raltanix.app.core;

/**
 * @Description 资源文件
 */

public final class R {
	public static final class string {
		public static final int app_name = 0x7f0700bc;

		public static final int common_topictype_image = 0x7f07011e;
		public static final int common_topictype_imagetext = 0x7f07011f;
		public static final int common_topictype_video = 0x7f070120;
		public static final int common_topictype_voice = 0x7f070121;
	}
	
	public static final class mipmap{
		 
		public static final  int icon_topictype_image = 0x7f030001; 
		public static final  int icon_topictype_image_night= 0x7f030002; 
	}
	
	public static final class styleable{
		public static final int topic_textview_attr_singleLine = 0;
		public static final int[] topic_textview_attr = {2130772550};
	}

	public final static class attr{
		public static final int singleLine = 0x7f010246;
	}
}
