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
		private String name;
		private String info;
		private String url;

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		/** The new version's release notes. */
		public String getDesc() {
			return info;
		}

		public String getUrl() {
			return url;
		}

		public ForceUpdateBean getUpgrade() {
			return upgrade;
		}
	}
}
