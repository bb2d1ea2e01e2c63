/*
 * Holds one contact, built either empty, with every field null, or from a chat user's attributes.
 * Only the relation can be changed alone, while copy overwrites all four fields from another bean.
 */
package im.im.data.bean;

import com.avos.avoscloud.AVUser;

/**
 * A contact: relation is "follow", "fans", "followfans" or "nodo".
 */
public class ImUserBean {
	private String user_id;
	private String username;
	private String avatar;
	private String relation;

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public ImUserBean() {
	}

	/** From a chat user, whose keys are "user_id", "displayName" and "avatar". */
	public ImUserBean(AVUser user) {
		user_id = stringOf(user.get("user_id"));
		username = stringOf(user.get("displayName"));
		avatar = stringOf(user.get("avatar"));
	}

	/**
	 * Turns a missing attribute into null rather than the text "null", and any non-string value
	 * into its toString text.
	 */
	private static String stringOf(Object value) {
		return value == null ? null : value.toString();
	}

	public void copy(ImUserBean other) {
		user_id = other.user_id;
		username = other.username;
		avatar = other.avatar;
		relation = other.relation;
	}

	public String getDisplayName() {
		return username;
	}
}
