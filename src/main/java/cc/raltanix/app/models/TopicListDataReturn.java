/*
 * Holds the nested row type that TopicListBean and TopicGroupListReturn both use; the outer class
 * adds no fields of its own to BaseReturn.
 */
package cc.raltanix.app.models;

/**
 * Topic list rows.
 */
public class TopicListDataReturn extends BaseReturn {

	public static class TopicListData {
		private String topic_id;
		private String topic_name;
		private String is_follow;
		private String intro;
		private String thumb;

		public String getIntro() {
			return intro;
		}

		public String getThumb() {
			return thumb;
		}

		public String getTopic_id() {
			return topic_id;
		}

		public String getTopic_name() {
			return topic_name;
		}

		public String getIs_follow() {
			return is_follow;
		}

		public void setIs_follow(String is_follow) {
			this.is_follow = is_follow;
		}
	}
}
