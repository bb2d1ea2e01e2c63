package cc.raltanix.app.models;

/**
 * Answer of the user profile call.
 */
public class UserInfoReturn extends BaseReturn {
	private UserInfo data;

	public UserInfo getData() {
		return data;
	}

	/** The profile: the login fields plus the details the profile screen shows. */
	public static class UserInfo extends LoginInfoReturn.LoginInfo {
		private String province;
		private String city;
		private String sex;
		private String emotion;
		private String signature;
		private String mobile;
		private String email;
		private String role;
		/** The viewer's relation to this user: nodo, follow, fans or followfans. */
		private String relation;
		/** "1" when the viewer has this user on their blacklist. */
		private String is_black;
		private String follow_count;
		private String fans_count;

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getEmotion() {
			return emotion;
		}

		public void setEmotion(String emotion) {
			this.emotion = emotion;
		}

		public String getSignature() {
			return signature;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getRole() {
			return role;
		}

		public String getRelation() {
			return relation;
		}

		public String getIs_black() {
			return is_black;
		}

		public String getFollow_count() {
			return follow_count;
		}

		public String getFans_count() {
			return fans_count;
		}
	}
}
