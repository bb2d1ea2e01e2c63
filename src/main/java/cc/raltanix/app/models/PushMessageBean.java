package cc.raltanix.app.models;

import java.io.Serializable;

/**
 * A push message's payload; type says which screen it opens.
 */
public class PushMessageBean implements Serializable {
	private String type;

	public String getType() {
		return type;
	}
}
