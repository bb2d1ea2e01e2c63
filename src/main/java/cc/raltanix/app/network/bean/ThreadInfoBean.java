/*
 * Splits the thread answer into its kind (type), the post itself and the likers under zan.list.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;

import java.util.List;

/**
 * A thread's details; zan lists who liked it.
 */
public class ThreadInfoBean extends BaseReturn {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private String type;
		/**
		 * The same PostBean the feed rows carry, so the author fields come with it through
		 * PostUserBean.
		 */
		private cc.raltanix.app.network.bean.thread.PostBean info;
		private ZanEntity zan;

		public String getType() {
			return type;
		}

		public cc.raltanix.app.network.bean.thread.PostBean getInfo() {
			return info;
		}

		public ZanEntity getZan() {
			return zan;
		}

		public static class ZanEntity {
			private List<ListEntity> list;

			public List<ListEntity> getList() {
				return list;
			}

			/**
			 * Each liker has an id, a name and an avatar.
			 */
			public static class ListEntity {
				private String user_id;
				private String avatar;
				private String username;

				public String getUser_id() {
					return user_id;
				}

				public String getUsername() {
					return username;
				}

				public String getAvatar() {
					return avatar;
				}
			}
		}
	}
}
