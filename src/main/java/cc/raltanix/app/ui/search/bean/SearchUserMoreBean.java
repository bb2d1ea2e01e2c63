package cc.raltanix.app.ui.search.bean;

/**
 * A user found by search; is_followed is "1" when the user follows them.
 */
public class SearchUserMoreBean {
	private String user_id;
	private String username;
	private String avatar;
	private String is_followed;

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getIs_followed() {
		return is_followed;
	}

	public void setIs_followed(String is_followed) {
		this.is_followed = is_followed;
	}
}
