package cc.raltanix.app.network.bean.thread;

import java.io.Serializable;
import java.util.List;

/**
 * Who forwarded a post: how many, and the latest of them.
 */
public class FwUsersBean implements Serializable {
	private String count;
	private List<RlistEntity> rlist;

	public String getCount() {
		return count;
	}

	public List<RlistEntity> getRlist() {
		return rlist;
	}

	public static class RlistEntity implements Serializable {
		private String user_id;
		private String avatar;

		public String getUser_id() {
			return user_id;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
