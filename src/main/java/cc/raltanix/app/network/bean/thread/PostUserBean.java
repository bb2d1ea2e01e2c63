package cc.raltanix.app.network.bean.thread;

import java.io.Serializable;

/**
 * The author of a post: relation is how the user stands to them, role "official" marks an
 * official account.
 */
public class PostUserBean implements Serializable {
	private String author;
	private String author_id;
	private String avatar;
	private String relation;
	private String role;

	public String getAuthor() {
		return author;
	}

	public String getAuthor_id() {
		return author_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getRelation() {
		return relation;
	}

	public String getRole() {
		return role;
	}
}
