package cc.raltanix.app.models;

import java.io.Serializable;

import login.net.bean.ForceUpdateBean;

/**
 * The newest version of the app; upgrade is set when the installed one must be replaced.
 */
public class CheckVersionReturn extends BaseReturn {

	public static class VersionData implements Serializable {
		private String code;
		private ForceUpdateBean upgrade;

		public String getCode() {
			return code;
		}

		public ForceUpdateBean getUpgrade() {
			return upgrade;
		}
	}
}
