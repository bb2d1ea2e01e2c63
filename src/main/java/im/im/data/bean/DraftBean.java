/*
 * An immutable pair of a conversation id and its draft text; both are set once and only read
 * afterward.
 */
package im.im.data.bean;

/**
 * The unsent text of a conversation.
 */
public class DraftBean {
	private final String convId;
	private final String content;

	public DraftBean(String convId, String content) {
		this.convId = convId;
		this.content = content;
	}

	public String getConvId() {
		return convId;
	}

	public String getContent() {
		return content;
	}
}
