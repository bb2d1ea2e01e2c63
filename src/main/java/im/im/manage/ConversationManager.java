/*
 * Finds or creates one-to-one conversations, reads the local room lists sorted with TopComparator,
 * fetches conversation history and decides which conversations count as valid.
 * createSingleConversation gets an open client through ChatManager and queries for a conversation
 * with both members and the single type. It creates a new one only when no match carries a type
 * attribute. Conversations are tagged by a "type" attribute built in buildParams, and
 * isValidConversation reads that same attribute. The conversation event handler exposed here is
 * installed by ChatManager.registerHandlers and ignores every member event.
 */
package im.im.manage;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.utils.CLog;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import im.bean.ConvType;
import im.im.data.bean.RoomBean;
import im.im.data.db.greendao.TRoomsTable;
import im.im.utils.AVIMTypedMessagesArrayCallback;
import im.utils.ErrorUtils;
import im.utils.TopComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationManager {

	private static ConversationManager instance;

	public static synchronized ConversationManager getInstance() {
		if (instance == null) {
			instance = new ConversationManager();
		}
		return instance;
	}

	public void createSingleConversation(final String userId,
			final AVIMConversationCreatedCallback callback) {
		// Empty ids show a parameter error and return without calling the callback; the callback
		// is also never called if ChatManager does not open because no user is logged in.
		if (TextUtils.isEmpty(userId)
				|| TextUtils.isEmpty(GlobalVariable.getInstance().getUserId())) {
			ErrorUtils.showParamError(null);
			return;
		}
		ChatManager.getInstance().openWithCurrentUser(
				new ChatManager.getAVIMClientCallBack() {

					@Override
					public void onOpened(final AVIMClient client) {
						if (client != null) {
							// The list holds the other user first and self second, and the same
							// list is used both for the query and for creating a conversation.
							final List<String> ids = new ArrayList<String>();
							ids.add(userId);
							ids.add(GlobalVariable.getInstance().getUserId());
							AVIMConversationQuery query = client.getQuery();
							if (query == null) {
								ErrorUtils.showQueryError(null);
								return;
							}
							query.withMembers(ids);
							query.whereEqualTo("attr.type",
									ConvType.Single.getValue());
							// Most recently updated first, so the first match below is the newest
							// one.
							query.orderByDescending("updatedAt");
							query.findInBackground(new AVIMConversationQueryCallback() {
								@Override
								public void done(List<AVIMConversation> convs,
										AVIMException e) {
									if (e != null) {
										callback.done(null, e);
									} else {
										// The first conversation with a non-null type attribute is
										// returned; if none has one, a new conversation is created
										// even though the query found matches.
										if (convs.size() > 0) {
											// 遍历此用户的聊天
											for (AVIMConversation conv : convs) {
											  if(conv.getAttribute("type")==null){
										         continue ;
											  }
												callback.done(
														conv,
														null);
												return;
											}
										}
										client.createConversation(
												ids,
												getSingleChatParams(),
												callback);
									}
								}
							});
						} else {
							callback.done(null, new AVIMException(
									AVException.CLIENT_NOT_OPEN, "client not opened"));
						}
					}
				});

	}

	public List<RoomBean> getRecentRooms() {
		// Both room lists come from TRoomsTable and are sorted in place before being returned.
		List<RoomBean> rooms = TRoomsTable.queryRecentRooms();
		sortRooms(rooms);
		return rooms;
	}

	public List<RoomBean> getAllRooms() {
		List<RoomBean> rooms = TRoomsTable.queryAllRooms();
		sortRooms(rooms);
		return rooms;
	}

	/**
	 * 获取对应会话的消息
	 */

	public void queryMessages(AVIMConversation conversation, String msgId,
			long time, final int limit,
			final AVIMTypedMessagesArrayCallback callback) {
		CLog.info("clog_leancloud_im", "queryMessages  msgId:" + msgId + "  time:" + time);
		// A null conversation yields an empty list and no error, so the callback always receives a
		// list.
		if (conversation == null) {
			// 会话为空，返回空列表
			callback.done(new ArrayList<AVIMTypedMessage>(), null);
			return;
		}
		
		// Messages that are not typed messages are dropped, so the list passed on can be shorter
		// than limit; on error an empty list comes with the exception.
		conversation.queryMessages(msgId,time, limit, new AVIMMessagesQueryCallback() {

			@Override
			public void done(List<AVIMMessage> list, AVIMException e) {
				if (e != null) {
					callback.done(new ArrayList<AVIMTypedMessage>(), e);
				} else {

					List<AVIMTypedMessage> msgs = new ArrayList<AVIMTypedMessage>();
					for (AVIMMessage avim : list) {
						if (avim instanceof AVIMTypedMessage) {
							msgs.add((AVIMTypedMessage) avim);
						}
					}
					callback.done(msgs, null);
				}
			}
		});
	}

	

	/**
	 * 判断该conv是否是合理的对话
	 */
	public static boolean isValidConversation(AVIMConversation conv) {
		 
		// Example: a type equal to Single's value is valid; Group's value is valid only when the
		// conversation has a name; any other value or a missing attribute is invalid. A
		// non-Integer attribute throws ClassCastException at the cast.
		Object object=conv.getAttribute("type");
		if(object==null)
		{
			return false;
		}
		int value=(Integer)object;
		if (value == ConvType.Single.getValue() || value == ConvType.Group.getValue()) {
			if (ConvType.fromInt(value) == ConvType.Group
					&& conv.getName() == null) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * 按置顶排序
	 */
	public List<RoomBean> sortRooms(List<RoomBean> rooms) {
		// Sorts in place and returns the same list; null passes through unchanged.
		if (rooms != null) {
			Collections.sort(rooms, new TopComparator());
		}
		return rooms;
	}

	public static Map<String, Object> getSingleChatParams() {
	 
		// Gives a map with the single key type mapped to ConvType.Single's value, the attribute
		// that createSingleConversation queries for.
		return buildParams(ConvType.Single.getValue(), false, false, false);
	}

	public static Map<String, Object> buildParams(int type, boolean persistant,
			boolean transient1, boolean unique) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", Integer.valueOf(type));
		return map;
	}

	/**
	 * All four member callbacks are empty, so joins, leaves, kicks and invites cause no action.
	 */
	private static AVIMConversationEventHandler eventHandler = new AVIMConversationEventHandler() {

		@Override
		public void onMemberLeft(AVIMClient client, AVIMConversation conversation,
				List<String> members, String operator) {

		}

		@Override
		public void onMemberJoined(AVIMClient client, AVIMConversation conversation,
				List<String> members, String operator) {
		}

		@Override
		public void onKicked(AVIMClient client, AVIMConversation conversation, String operator) {
		}

		@Override
		public void onInvited(AVIMClient client, AVIMConversation conversation,
				String operator) {
		}

	};

	public static AVIMConversationEventHandler getEventHandler() {
		return eventHandler;
	}

}
