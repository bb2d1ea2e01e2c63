package im.net.http.bean;

import java.util.List;

/**
 * Buttons attached to a chat message; each opens its url.
 */
public class ChatActionsBean {
	private List<ActionsEntity> buttons;

	public List<ActionsEntity> getButtons() {
		return buttons;
	}

	public static class ActionsEntity {
		private String title;
		private String url;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}
