/*
 * Holds the answer that TopicCom.getTopicGroupList parses with Gson, so the field names must match
 * the JSON keys. data.list has one TopicGroup per group, and each group's topics use the same row
 * type as the category lists.
 */
package cc.raltanix.app.models;

import java.util.List;

/**
 * The topic groups (sub-categories) of the topic tab, each with its category and first topics.
 */
public class TopicGroupListReturn extends BaseReturn {
	private TopicGroupListData data;

	public TopicGroupListData getData() {
		return data;
	}

	public static class TopicGroupListData {
		private List<TopicGroup> list;

		public List<TopicGroup> getList() {
			return list;
		}
	}

	public static class TopicGroup {
		private String group_id;
		private String group_name;
		private String thumb;
		private String category_id;
		private String category_name;
		/**
		 * Uses TopicListDataReturn.TopicListData, the row type of the category lists, so a group's
		 * first topics carry the same fields, follow flag included.
		 */
		private List<TopicListDataReturn.TopicListData> topics;

		public String getGroup_id() {
			return group_id;
		}

		public String getGroup_name() {
			return group_name;
		}

		public String getThumb() {
			return thumb;
		}

		public String getCategory_id() {
			return category_id;
		}

		public String getCategory_name() {
			return category_name;
		}

		public List<TopicListDataReturn.TopicListData> getTopics() {
			return topics;
		}
	}
}
