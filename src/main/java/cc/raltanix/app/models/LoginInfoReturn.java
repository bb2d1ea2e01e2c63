/*
 * Carries a login or register answer: the BaseReturn status plus one LoginInfo with the user's id,
 * name, two avatar fields, private_code and token_key, all as strings.
 */
package cc.raltanix.app.models;

import java.io.Serializable;

/**
 * Answer of login and register: the user and the session token (token_key).
 */
public class LoginInfoReturn extends BaseReturn {
	/**
	 * Null when the answer has no data object; check for null before reading the user.
	 */
	private LoginInfo data;

	public LoginInfo getData() {
		return data;
	}

	/**
	 * Serializable so the user can be passed on as one serialized object; the setters let callers
	 * change fields after parsing.
	 */
	public static class LoginInfo implements Serializable {
		private String user_id;
		private String username;
		private String avatar;
		private String avatar_org;
		private String private_code;
		private String token_key;

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getAvatar_org() {
			return avatar_org;
		}

		public void setAvatar_org(String avatar_org) {
			this.avatar_org = avatar_org;
		}

		public String getPrivate_code() {
			return private_code;
		}

		public void setPrivate_code(String private_code) {
			this.private_code = private_code;
		}

		public String getToken_key() {
			return token_key;
		}

		public void setToken_key(String token_key) {
			this.token_key = token_key;
		}
	}
}
