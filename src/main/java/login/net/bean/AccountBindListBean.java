package login.net.bean;

import cc.raltanix.app.models.BaseReturn;

import java.util.List;

/**
 * The accounts bound to the user: the phone and the third-party platforms.
 */
public class AccountBindListBean extends BaseReturn {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private List<BindEntity> list;

		public List<BindEntity> getList() {
			return list;
		}

		/** target is "phone", "sina", "tencent" or "weixin". */
		public static class BindEntity {
			private String target;
			private String target_id;
			private String target_name;
			private String mobile;
			private String areacode;

			public String getTarget() {
				return target;
			}

			public String getTarget_id() {
				return target_id;
			}

			public String getTarget_name() {
				return target_name;
			}

			public String getMobile() {
				return mobile;
			}

			public String getAreacode() {
				return areacode;
			}
		}
	}
}
