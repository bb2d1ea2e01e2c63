/*
 * Holds a page from TopicCom's topic list calls, with rows of TopicListDataReturn.TopicListData;
 * the next page is asked for with the last row's topic_id.
 */
package cc.raltanix.app.models;

import java.util.List;

/**
 * A page of topics of a category.
 */
public class TopicListBean extends BaseReturn {
	private TopicListData data;

	public TopicListData getData() {
		return data;
	}

	public static class TopicListData {
		private List<TopicListDataReturn.TopicListData> list;

		public List<TopicListDataReturn.TopicListData> getList() {
			return list;
		}
	}
}
