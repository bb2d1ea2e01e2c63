/*
 * A plain mutable holder for one conversation-list row, with a getter and setter per field and no
 * logic of its own; callers fill it and read it back.
 */
package im.im.data.bean;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * One row of the conversation list: the conversation, the other user, the last message, the
 * draft and the row's settings. type 0 is a chat, 1 a system row (roomId "-1" is the row of
 * messages from users not followed). chatExtra tells whether the user follows the other user.
 */
public class RoomBean {
	/**
	 * roomId and userId are separate fields, so nothing here keeps them equal; a caller that
	 * changes one must also set the other if both should match.
	 */
	private String roomId;
	private String convId;
	private String userId;
	private String displayName;
	private String avatar;
	/**
	 * Defaults to 0, so a bean built without setType counts as a chat row, not a system row.
	 */
	private int type;
	private int unreadCount;
	/**
	 * Each flag below starts false until set, so a new bean is an unpinned, undisturbed, unblocked
	 * row whose other user is not followed and whose old history is not saved.
	 */
	private boolean top;
	private boolean noDisturb;
	private boolean black;
	private boolean chatExtra;
	private boolean oldMessagesSaved;
	/**
	 * draft, lastMessage and conversation stay null while the row has none, so readers must check
	 * for null before use.
	 */
	private String draft;
	private AVIMTypedMessage lastMessage;
	private AVIMConversation conversation;

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getConvId() {
		return convId;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public boolean isNoDisturb() {
		return noDisturb;
	}

	public void setNoDisturb(boolean noDisturb) {
		this.noDisturb = noDisturb;
	}

	public boolean isBlack() {
		return black;
	}

	public void setBlack(boolean black) {
		this.black = black;
	}

	public boolean getChatExtra() {
		return chatExtra;
	}

	public void setChatExtra(boolean chatExtra) {
		this.chatExtra = chatExtra;
	}

	public boolean isOldMessagesSaved() {
		return oldMessagesSaved;
	}

	public void setOldMessagesSaved(boolean oldMessagesSaved) {
		this.oldMessagesSaved = oldMessagesSaved;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public AVIMTypedMessage getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(AVIMTypedMessage lastMessage) {
		this.lastMessage = lastMessage;
	}

	public AVIMConversation getConversation() {
		return conversation;
	}

	public void setConversation(AVIMConversation conversation) {
		this.conversation = conversation;
	}
}
