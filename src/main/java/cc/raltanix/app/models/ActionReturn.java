package cc.raltanix.app.models;

import java.io.Serializable;

/**
 * Answer of an action. data.result "1" means the action was done; result_data carries what it
 * made, when the caller asks for a type.
 */
public class ActionReturn<T> extends BaseReturn {
	private ActionData<T> data;

	public ActionData<T> getData() {
		return data;
	}

	public boolean isActionSuccess() {
		return isSuccess() && data != null && "1".equals(data.getResult());
	}

	public static class ActionData<T> implements Serializable {
		private String result;
		private String message;
		private String token_key;
		private T result_data;

		public String getResult() {
			return result;
		}

		public String getMessage() {
			return message;
		}

		public String getToken_key() {
			return token_key;
		}

		public T getResult_data() {
			return result_data;
		}
	}
}
