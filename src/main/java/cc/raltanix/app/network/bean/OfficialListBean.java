/*
 * Official accounts parsed with Gson; data.list has one ListEntity per account.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;

import java.io.Serializable;
import java.util.List;

/**
 * Official accounts recommended to follow.
 */
public class OfficialListBean extends BaseReturn {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private List<ListEntity> list;

		public List<ListEntity> getList() {
			return list;
		}
	}

	/**
	 * Serializable so that a row can be passed on as a whole; it holds an id, a name and an
	 * avatar.
	 */
	public static class ListEntity implements Serializable {
		private String user_id;
		private String username;
		private String avatar;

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
