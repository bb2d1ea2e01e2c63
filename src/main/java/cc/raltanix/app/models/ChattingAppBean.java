/*
 * Plain holder filled through setters; nothing checks its values, so id, icon and funcName stay 0,
 * null and null until the code building the tool grid sets them.
 */
package cc.raltanix.app.models;

/**
 * One entry of the chat's tool grid (photo, camera).
 */
public class ChattingAppBean {
	private int id;
	private String icon;
	private String funcName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}
}
