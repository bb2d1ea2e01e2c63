package cc.raltanix.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the box tab: topics and picked threads. total is the number of pages.
 */
public class TopicAndThreadFindListReturn extends BaseReturn {
	private FindListData data;

	public FindListData getData() {
		return data;
	}

	public static class FindListData {
		private List<TopicAndThreadFindListData> list;
		private int total;

		public List<TopicAndThreadFindListData> getList() {
			return list;
		}

		public int getTotal() {
			return total;
		}
	}

	/** One row; type is "topic", "Creamthread" or another kind of thread. */
	public static class TopicAndThreadFindListData implements Serializable {
		private String type;
		private TopicFindDataInfo infos;

		public String getType() {
			return type;
		}

		public TopicFindDataInfo getInfos() {
			return infos;
		}
	}

	/** A thread of the box tab, with the follow state of its topic (is_follow). */
	public static class TopicFindDataInfo extends TopicCommentsDataReturn.TopicComments {
		private String is_follow;

		public String getIs_follow() {
			return is_follow;
		}

		public void setIs_follow(String is_follow) {
			this.is_follow = is_follow;
		}

		/** The thread itself, as the thread screens take it. */
		public TopicCommentsDataReturn.TopicComments getTopicComments() {
			return this;
		}
	}
}
