package cc.raltanix.app.network.bean;

/**
 * The file storage's answer to an upload: the key the file is kept under.
 */
public class QiniuTokenBean {
	private String key;

	public String getKey() {
		return key;
	}
}
