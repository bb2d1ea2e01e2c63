/*
 * Holds one page of friends or fans under a BaseReturn status; each entry has a user's id, name,
 * avatar and follow state.
 */
package cc.raltanix.app.models;

import java.util.List;

/**
 * Friends and fans lists.
 */
public class PersonFriendListDataReturn extends BaseReturn {
	private FriendListData data;

	public FriendListData getData() {
		return data;
	}

	public static class FriendListData {
		private List<PersonFriendData> list;
		private int total;

		public List<PersonFriendData> getList() {
			return list;
		}

		/** How many pages the whole list fills. */
		public int getTotal() {
			return total;
		}
	}

	public static class PersonFriendData {
		private String user_id;
		private String username;
		private String avatar;
		/**
		 * Kept as a string, not a boolean, and it is the only field here with a setter, so the
		 * follow state can change after parsing.
		 */
		private String is_followed;

		public String getUser_id() {
			return user_id;
		}

		public String getUsername() {
			return username;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getIs_followed() {
			return is_followed;
		}

		public void setIs_followed(String is_followed) {
			this.is_followed = is_followed;
		}
	}
}
