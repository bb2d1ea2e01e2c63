/*
 * A page of comments. data.comments holds this page's rows and data.totalCount the total across
 * all pages. BaseCom.hasMoreData can take comments.size() to tell whether another page follows.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;

import java.util.List;

/**
 * A page of a thread's comments.
 */
public class ThreadCommentListBean extends BaseReturn {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private List<CommentsEntity> comments;
		/**
		 * An int, unlike the string fields; when the key is missing, Gson leaves it 0.
		 */
		private int totalCount;

		public List<CommentsEntity> getComments() {
			return comments;
		}

		public int getTotalCount() {
			return totalCount;
		}

		public static class CommentsEntity {
			private String id;
			private String user_id;
			private String username;
			private String avatar;
			private String content;
			/**
			 * Kept as the server's text; no date parsing is done here.
			 */
			private String created;

			public String getId() {
				return id;
			}

			public String getUser_id() {
				return user_id;
			}

			public String getUsername() {
				return username;
			}

			public String getAvatar() {
				return avatar;
			}

			public String getContent() {
				return content;
			}

			public String getCreated() {
				return created;
			}
		}
	}
}
