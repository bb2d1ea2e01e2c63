/*
 * Holds unread counts under a BaseReturn status, nested as data, then the counts, then the message
 * total.
 */
package cc.raltanix.app.models;

/**
 * Unread counts: messages, new box posts (-1 when unknown) and new friend posts.
 */
public class MessageRefreshBean extends BaseReturn {
	/**
	 * Starts as an empty DataEntity, so a bean built without data still returns non-null data with
	 * both post counts at -1.
	 */
	private DataEntity data = new DataEntity();

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		/**
		 * No default here: msgCount is null until set, and its total reads 0 when absent.
		 */
		private MsgCountEntity msgCount;
		private int squareMsgCount = -1;
		private int friendCount = -1;

		public MsgCountEntity getMsgCount() {
			return msgCount;
		}

		public int getSquareMsgCount() {
			return squareMsgCount;
		}

		public void setSquareMsgCount(int squareMsgCount) {
			this.squareMsgCount = squareMsgCount;
		}

		public int getFriendCount() {
			return friendCount;
		}

		public void setFriendCount(int friendCount) {
			this.friendCount = friendCount;
		}

		public static class MsgCountEntity {
				private int total;

				public int getTotal() {
					return total;
				}
		}
	}
}
