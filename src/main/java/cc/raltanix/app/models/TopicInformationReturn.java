/*
 * Holds what TopicCom.getTopicInfo parses with Gson, and each field name must match its JSON key,
 * so renaming a field breaks the mapping. The details class is Serializable so that it can be
 * passed on through Java serialization.
 */
package cc.raltanix.app.models;

import java.io.Serializable;

/**
 * A topic's details.
 */
public class TopicInformationReturn extends BaseReturn {
	private TopicInfomationDetails data;

	public TopicInfomationDetails getData() {
		return data;
	}

	public static class TopicInfomationDetails implements Serializable {
		/**
		 * The topic's creator; user_name and username are separate keys, each with its own getter
		 * and setter.
		 */
		private String user_id;
		private String user_name;
		private String username;
		private String avatar;
		private String topic_id;
		private String topic_name;
		private String info;
		private String thumb;
		private String category_id;
		private String category_name;
		private String is_follow;
		/**
		 * follow_count and thread_count come as strings, so a caller must parse them before doing
		 * any arithmetic.
		 */
		private String follow_count;
		private String thread_count;

		public String getThumb() {
			return thumb;
		}

		public String getCategory_id() {
			return category_id;
		}

		public String getCategory_name() {
			return category_name;
		}

		public String getIs_follow() {
			return is_follow;
		}

		/**
		 * Lets the follow state be changed in place, e.g. after followTopic succeeds, without a
		 * new getTopicInfo call.
		 */
		public void setIs_follow(String is_follow) {
			this.is_follow = is_follow;
		}

		public String getFollow_count() {
			return follow_count;
		}

		public String getThread_count() {
			return thread_count;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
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

		public String getTopic_id() {
			return topic_id;
		}

		public void setTopic_id(String topic_id) {
			this.topic_id = topic_id;
		}

		public String getTopic_name() {
			return topic_name;
		}

		public void setTopic_name(String topic_name) {
			this.topic_name = topic_name;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}
	}
}
