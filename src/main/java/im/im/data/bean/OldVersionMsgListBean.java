package im.im.data.bean;

import cc.raltanix.app.models.BaseReturn;

import java.util.List;

/**
 * Messages of a conversation kept by the old version's server; time is in seconds or
 * milliseconds.
 */
public class OldVersionMsgListBean extends BaseReturn {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private List<OldVersionMsgEntity> list;

		public List<OldVersionMsgEntity> getList() {
			return list;
		}

		public static class OldVersionMsgEntity {
			private String id;
			private String from;
			private long time;
			private String content;

			public String getId() {
				return id;
			}

			public String getFrom() {
				return from;
			}

			public long getTime() {
				return time;
			}

			public String getContent() {
				return content;
			}
		}
	}
}
