package cc.raltanix.app.network.bean.thread;

import cc.raltanix.app.models.BaseReturn;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the feed.
 */
public class PostFeedBean extends BaseReturn {
	private List<PostDataBean> data;

	public List<PostDataBean> getData() {
		return data;
	}

	/**
	 * One feed row: the post (info), the forwarded original (parentinfo) and its state, who
	 * forwarded it, a followed topic, or an ad. lastid is the paging cursor.
	 */
	public static class PostDataBean implements Serializable {
		private long id;
		private String lastid;
		private String type;
		private PostBean info;
		private PostBean parentinfo;
		private String parentinfo_state;
		private FwUsersBean users;
		private TopicInfoBean topicinfo;
		private AdInfo adinfo;

		public String getLastid() {
			return lastid;
		}

		public String getType() {
			return type;
		}

		public PostBean getInfo() {
			return info;
		}

		public void setInfo(PostBean info) {
			this.info = info;
		}

		public PostBean getParentinfo() {
			return parentinfo;
		}

		public String getParentinfo_state() {
			return parentinfo_state;
		}

		public FwUsersBean getUsers() {
			return users;
		}

		public TopicInfoBean getTopicinfo() {
			return topicinfo;
		}

		public AdInfo getAdinfo() {
			return adinfo;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}
	}

	public static class AdInfo implements Serializable {
		private String title;
		private String thumb;
		private String url;

		public String getTitle() {
			return title;
		}

		public String getThumb() {
			return thumb;
		}

		public String getUrl() {
			return url;
		}
	}
}
