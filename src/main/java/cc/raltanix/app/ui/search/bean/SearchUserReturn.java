/*
 * Holds the parsed answer of a user search: data.user holds one SearchUserMoreBean per user found.
 */
package cc.raltanix.app.ui.search.bean;

import cc.raltanix.app.models.BaseReturn;

import java.util.List;

/**
 * A page of users found by search.
 */
public class SearchUserReturn extends BaseReturn {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private List<SearchUserMoreBean> user;

		public List<SearchUserMoreBean> getUser() {
			return user;
		}
	}
}
