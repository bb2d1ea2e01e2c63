/*
 * Has the same simple name as models.TopicListBean but a different shape: rows carry topic_type
 * and a row type, and no id or follow state. An import must pick the right one.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;

import java.util.List;

/**
 * Topics with their kind (topic_type) and row type.
 */
public class TopicListBean extends BaseReturn {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private List<ListEntity> list;

		public List<ListEntity> getList() {
			return list;
		}

		public static class ListEntity {
			private String topic_name;
			private String topic_type;
			private String type;

			public String getTopic_name() {
				return topic_name;
			}

			public String getTopic_type() {
				return topic_type;
			}

			public String getType() {
				return type;
			}
		}
	}
}
