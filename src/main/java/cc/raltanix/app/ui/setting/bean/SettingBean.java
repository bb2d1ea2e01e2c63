package cc.raltanix.app.ui.setting.bean;

import cc.raltanix.app.models.BaseReturn;

/**
 * The user's settings kept by the server: privacy.user_search (0 others may find the user by
 * search, 1 not) and image.gravity (where the watermark goes).
 */
public class SettingBean extends BaseReturn {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private Privacy privacy;
		private Image image;

		public Privacy getPrivacy() {
			return privacy;
		}

		public Image getImage() {
			return image;
		}
	}

	public static class Privacy {
		private Integer user_search;

		public Integer getUser_search() {
			return user_search;
		}
	}

	public static class Image {
		private String gravity;

		public String getGravity() {
			return gravity;
		}
	}
}
