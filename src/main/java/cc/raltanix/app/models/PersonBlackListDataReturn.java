/*
 * Holds one blacklist page as a list of users, each with an id, name and avatar, all read-only
 * after parsing.
 */
package cc.raltanix.app.models;

import java.util.List;

/**
 * A page of the blacklist; total is the number of pages.
 */
public class PersonBlackListDataReturn extends BaseReturn {
	private BlackListData data;

	public BlackListData getData() {
		return data;
	}

	public static class BlackListData {
		/**
		 * Null when the page carries no list; total is 0 when absent.
		 */
		private List<PersonBlackData> list;
		private int total;

		public List<PersonBlackData> getList() {
			return list;
		}

		public int getTotal() {
			return total;
		}
	}

	public static class PersonBlackData {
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
