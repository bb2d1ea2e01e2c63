/*
 * A topic row of the feed (PostDataBean.topicinfo). Every field is a string, flags included, and
 * it is Serializable like the rest of the row.
 */
package cc.raltanix.app.network.bean.thread;

import java.io.Serializable;

/**
 * A topic shown in the feed, with its creator.
 */
public class TopicInfoBean implements Serializable {
	private String topic_id;
	private String topic_name;
	private String topic_type;
	private String intro;
	private String created;
	/**
	 * isfollow has no underscore here, unlike is_follow in the topic list and detail beans, and it
	 * must match the JSON key exactly.
	 */
	private String isfollow;
	private String user_id;
	private String user_name;
	private String avatar;
	private String ishide;

	public String getTopic_id() {
		return topic_id;
	}

	public String getTopic_name() {
		return topic_name;
	}

	public String getTopic_type() {
		return topic_type;
	}

	public String getIntro() {
		return intro;
	}

	public String getCreated() {
		return created;
	}

	public String getIsfollow() {
		return isfollow;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getIshide() {
		return ishide;
	}
}
