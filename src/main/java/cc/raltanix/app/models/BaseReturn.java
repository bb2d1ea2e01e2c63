package cc.raltanix.app.models;

import java.io.Serializable;

/**
 * The envelope of every answer: error_code "0" is success; error_msg tells why not.
 */
public class BaseReturn implements Serializable {
	private String error_code;
	private String error_msg;

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public boolean isSuccess() {
		return "0".equals(error_code);
	}

	/** The server refused with a message meant for the user. */
	public boolean isFail20000() {
		return "20000".equals(error_code);
	}
}
