package login.net.bean;

import java.io.Serializable;

/**
 * A forced update: the notice's title, text and button, and the APK's address.
 */
public class ForceUpdateBean implements Serializable {
	private String title;
	private String info;
	private String button;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}

	public String getButton() {
		return button;
	}

	public String getUrl() {
		return url;
	}
}
