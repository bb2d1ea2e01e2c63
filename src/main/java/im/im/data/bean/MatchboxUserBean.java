package im.im.data.bean;

import cc.raltanix.app.models.BaseReturn;

import com.avos.avoscloud.AVUser;

/**
 * A user's profile from the app's server, for a chat peer the chat service doesn't know.
 */
public class MatchboxUserBean extends BaseReturn {
	private UserData data;

	/** The profile as a chat user ("user_id", "displayName", "avatar"), or null without one. */
	public AVUser toAVUser() {
		if (data == null || data.user_id == null) {
			return null;
		}
		AVUser user = new AVUser();
		user.put("user_id", data.user_id);
		user.put("displayName", data.username);
		user.put("avatar", data.avatar);
		return user;
	}

	private static class UserData {
		private String user_id;
		private String username;
		private String avatar;
	}
}
