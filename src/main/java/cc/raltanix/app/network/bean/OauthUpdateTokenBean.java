package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;

/**
 * An upload token for the file storage.
 */
public class OauthUpdateTokenBean extends BaseReturn {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private String uptoken;

		public String getUptoken() {
			return uptoken;
		}
	}
}
