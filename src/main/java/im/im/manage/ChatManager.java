/*
 * Keeps the one instant-messaging client session for the logged-in user and turns incoming
 * messages into local storage, bus events and system notifications. A caller runs registerHandlers
 * first, so that the SDK sends typed messages, client events and conversation events here.
 * setupWithUser or openWithCurrentUser then logs the SDK user in if needed and opens the
 * AVIMClient for selfId. Connection changes update connected and post a ConnectEvent on the
 * default EventBus. Each message from a valid conversation is saved to the room and message tables
 * and posted as a MsgEvent. Then either a sound plays (app in front) or a notification is built
 * once the sender has been loaded.
 */
package im.im.manage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.ui.common.NotifyDailogActivity;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.utils.AppInfoUtils;
import cc.raltanix.app.utils.CLog;
import cc.raltanix.app.utils.NotificationUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.callback.AVServerDateCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import im.event.ConnectEvent;
import im.event.MsgEvent;
import im.im.data.bean.RoomBean;
import im.im.data.cache.ConvCache;
import im.im.data.cache.UserCache;
import im.im.data.db.greendao.TMsgsTable;
import im.im.data.db.greendao.TRoomsTable;
import im.im.utils.ChatManagerHelper;
import im.im.utils.ChatManagerImpl;
import im.im.utils.IMTimeUtils;
import im.ui.activity.ChattingActivity;
import im.utils.ConvConfigureUtils;
import im.utils.MatchBoxAVUser;
import im.utils.MsgUtils;
import im.utils.NetAsyncTask;
import im.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Random;

import login.utils.LoginUtils;

public class ChatManager extends AVIMClientEventHandler {

	private ChatManagerHelper helper;

	/**
	 * Id the client is opened for; set by setupWithUser, checked again in openClient and cleared
	 * by closeClient.
	 */
	private String selfId;

	/**
	 * Lazily created singleton; the static MsgHandler forwards every message to it.
	 */
	private static ChatManager instance;

	private EventBus eventBus = EventBus.getDefault();

	private AVIMClient client;

	/**
	 * Static and set to true before the open request completes, so a later setupWithUser with a
	 * non-null client hands that client straight to its callback; reset to false only when open
	 * fails.
	 */
	private static boolean clientOpened = false;

	/**
	 * Receives the client after an open attempt; openClient calls it whether or not the open
	 * succeeded, and setupWithUser calls it at once when a client is already open.
	 */
	public interface getAVIMClientCallBack {
		void onOpened(AVIMClient client);
	}

	private ChatManager() {
		if (helper == null) {
			helper = new ChatManagerImpl(MatchBoxActivityManager.appContext);
			CLog.info("clog_leancloud_im", "ChatManager create");
		}
	}

	public static synchronized ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();

		}
		return instance;
	}

	/**
	 * Does nothing, and never calls the callback, when no user is logged in or the global user id
	 * is empty.
	 */
	public void openWithCurrentUser(final getAVIMClientCallBack callback) {
		if (LoginUtils.isLoggedIn()
				&& !TextUtils.isEmpty(GlobalVariable.getInstance().getUserId())) {
			setupWithUser(GlobalVariable.getInstance().getUserId(), callback);
		}
	}

	/**
	 * True after a successful open or a resume, false after a failed open or a pause.
	 */
	private boolean connected = false;

	public boolean isConnected() {
		return connected;
	}

	public String getSelfId() {
		return selfId;
	}

	/**
	 * Must run before messages arrive: it installs the handler that forwards to instance, makes
	 * this object the client event handler for the connection callbacks below, and installs
	 * ConversationManager's conversation handler.
	 */
	public void registerHandlers() {
		msgHandler = new MsgHandler();
		AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class,
				msgHandler);
		AVIMClient.setClientEventHandler(this);

		AVIMMessageManager
				.setConversationEventHandler(ConversationManager
						.getEventHandler());
	}

	public void openWithSelfId(String selfId) {

		setupWithUser(selfId, null);
	}

	/**
	 * Empty ids return without calling back. The id is stored here and in GlobalVariable before
	 * any network call, so the equality check in openClient passes. If the SDK has no current
	 * user, a login is attempted with selfId passed for both arguments; if that login fails, the
	 * callback is never called.
	 */
	public void setupWithUser(final String selfId,
			final getAVIMClientCallBack callback) {
		if (TextUtils.isEmpty(selfId)) {
			return;
		}
		CLog.info("clog_leancloud_im", "setupWithCurrentUser:" + selfId);
		this.selfId = selfId;
		GlobalVariable.getInstance().setUserId(this.selfId);
		if (client != null && clientOpened) {
			if (callback != null) {
				callback.onOpened(client);
			}
		} else {
			if (AVUser.getCurrentUser() == null) {
				MatchBoxAVUser.logInInBackground(this.selfId, this.selfId,
						new LogInCallback() {

							@Override
							public void done(AVUser user, AVException e) {
								if (e == null && user != null) {
									openWithLoggedUser(callback);
								}
							}
						});
			} else {
				openWithLoggedUser(callback);
			}
		}
	}

	/**
	 * Caches the SDK's current user in UserCache before the open request is sent.
	 */
	private void openWithLoggedUser(getAVIMClientCallBack callback) {
		clientOpened = true;
		UserCache.cacheUser(AVUser.getCurrentUser());
		openClient(selfId, callback);
	}

	private void openClient(final String selfId,
			final getAVIMClientCallBack callback) {
		CLog.info("clog_leancloud_im", "openClientWithSelfId:" + selfId);
		// Both selfId checks only report an IllegalStateException to the crash reporter; no client
		// is opened and the callback is not called in these branches.
		if (selfId == null) {
			CLog.info("clog_leancloud_im",
					"IllegalStateException:please call setupDatabaseWithSelfId() first");

			CrashReport.postCatchedException(new IllegalStateException(
					"please call setupDatabaseWithSelfId() first"));
		} else if (!selfId.equals(this.selfId)) {
			CLog.info(
					"clog_leancloud_im",
					"IllegalStateException:setupDatabaseWithSelfId and openClient's selfId should be equal");
			CrashReport
					.postCatchedException(new IllegalStateException(
							"setupDatabaseWithSelfId and openClient's selfId should be equal"));
		} else {
			client = AVIMClient.getInstance(selfId);
			client.open(new AVIMClientCallback() {

				@Override
				public void done(AVIMClient client, AVIMException e) {

					// The callback gets the field client, not the parameter, and runs before the
					// error check, so a caller also receives the client when opening failed and
					// should consult isConnected.
					if (callback != null) {
						callback.onOpened(ChatManager.this.client);
					}

					if (e != null) {
						clientOpened = false;
						connected = false;
						sendNetStatus(connected);
						CLog.info("clog_leancloud_im_netstatus", "im连接失败  selfId:"
								+ selfId + "   e:" + e.toString());
					} else {
						connected = true;
						sendNetStatus(connected);
						CLog.info("clog_leancloud_im_netstatus", "im连接成功  selfId:"
								+ selfId + "   ClientId:" + client.getClientId());

					}
					// Runs after every open attempt, successful or not; the server time is saved
					// together with the elapsed-realtime reading taken at that moment.
					AVOSCloud.getServerDateInBackground(new AVServerDateCallback() {

						@Override
						public void done(Date date, AVException e) {
							if (date != null) {
								IMTimeUtils.saveServerTime(date.getTime(),
										SystemClock.elapsedRealtime());
							}
						}
					});
				}

			});
		}
	}

	/**
	 * Closing is asynchronous, but client and selfId are cleared at once, so a following
	 * setupWithUser opens a new client instead of reusing this one.
	 */
	public void closeClient(final AVIMClientCallback callback) {
		if (client != null) {
			client.close(new AVIMClientCallback() {
				@Override
				public void done(AVIMClient client, AVIMException e) {
					if (callback != null) {
						callback.done(client, e);
					}
				}
			});
			client = null;
		}
		selfId = null;
	}

	@Override
	public void onConnectionPaused(AVIMClient avimClient) {
		CLog.info("clog_leancloud_im_netstatus", "leancloud connect paused");
		connected = false;

		sendNetStatus(connected);
	}

	@Override
	public void onConnectionResume(AVIMClient avimClient) {
		CLog.info("clog_leancloud_im_netstatus", "leancloud connect resume");
		connected = true;
		sendNetStatus(connected);
	}

	@Override
	public void onClientOffline(AVIMClient client, int i) {
		// Shows the offline dialog, passing null for its two extra arguments; connected is not
		// changed here.
		NotifyDailogActivity.showOffline(MatchBoxActivityManager.appContext, null, null);
	}

	/**
	 * Posts a ConnectEvent of type 1; the online value is only logged, so subscribers learn the
	 * state through isConnected.
	 */
	private void sendNetStatus(boolean online) {
		CLog.info("clog_leancloud_im_netstatus", "sendImNetStatus:" + online);
		ConnectEvent event = new ConnectEvent();
		event.setType(1);
		eventBus.post(event);
	}

	private static MsgHandler msgHandler;

	/**
	 * Static SDK handler; both callbacks delegate to the singleton instance.
	 */
	private static class MsgHandler extends
			AVIMTypedMessageHandler<AVIMTypedMessage> {

		@Override
		public void onMessage(AVIMTypedMessage message,
				AVIMConversation conversation, AVIMClient client) {
			instance.handleMessage(message, conversation);
		}

		@Override
		public void onMessageReceipt(AVIMTypedMessage message,
				AVIMConversation conversation, AVIMClient client) {
			instance.onMessageReceipt2(message, conversation);

		}
	}

	/**
	 * A receipt without a message id throws; any other receipt has no effect.
	 */
	private void onMessageReceipt2(AVIMTypedMessage message,
			AVIMConversation conversation) {
		if (message.getMessageId() == null) {
			throw new NullPointerException("message id is null");
		}
	}

	private void handleMessage(final AVIMTypedMessage message,
			final AVIMConversation conversation) {
		Log.i("clog_leancloud_im", "onMessage receive message=" + message.getContent()+"  conversationId:"+conversation.getConversationId());
		// Messages without an id are reported to the crash reporter and dropped; messages that
		// arrive while logged out or from conversations failing isValidConversation are dropped
		// silently.
		if (message.getMessageId() == null) {

			CrashReport.postCatchedException(new NullPointerException(
					"message id is null"));
		} else if (LoginUtils.isLoggedIn()
				&& ConversationManager.isValidConversation(conversation)) {

			ConvCache.cacheConversation(conversation);

			// Room row, room details, unread count and then the message are all stored before the
			// MsgEvent is posted, so subscribers read the updated tables.
			TRoomsTable.saveRoom(message.getFrom(),
					conversation.getName(), null,
					message.getConversationId());

			TRoomsTable.updateRoom(conversation);
			TRoomsTable.increaseUnreadCount(message.getConversationId());

			TMsgsTable.saveMessage(message);

			// A message from a conversation that is not followed also raises the stranger-unread
			// flag.
			if (!ConvConfigureUtils.isFollowed(conversation)) {
				TRoomsTable.setStrangerUnread(true);
			}

			MsgEvent event = new MsgEvent(message);
			eventBus.post(event);

			// room and onTop are read once at arrival and captured, so the background task decides
			// on the notification with that state, not the state after loading.
			final RoomBean room = TRoomsTable.getRoom(message
					.getConversationId());
			final boolean onTop = AppInfoUtils
					.isAppOnTop(MatchBoxActivityManager.appContext);

			// In front, only the sound plays and no notification is shown; rooms with no-disturb
			// or isBlack set get neither.
			if (room != null && onTop && !room.isNoDisturb() && !room.isBlack()) {
				NotificationUtil
						.playNotification(MatchBoxActivityManager.appContext);
			}

			// The sender is loaded off the main thread so that showNotification can read it from
			// UserCache; onPost ignores any error and still notifies, with an empty title if the
			// user is missing.
			new NetAsyncTask(MatchBoxActivityManager.appContext, false) {

				@Override
				protected void doInBack() throws Exception {

					UserCache.loadUser(message.getFrom());

				}

				@Override
				protected void onPost(Exception e) {
					if (room != null && !onTop && !room.isNoDisturb()
							&& !room.isBlack()) {
						showNotification(
								MatchBoxActivityManager.appContext,
								conversation, message);
					}
				}
			}.execute();
		}
	}

	private void showNotification(Context context,
			AVIMConversation conversation, AVIMTypedMessage message) {
		// Every message notification is posted under id 1, so the previous one is cancelled and
		// only one is visible at a time.
		resetUnreadCount();
		 
		AVUser from = UserCache.getUser(message.getFrom());
		Intent notificationIntent;
		// Opens the chat screen only when ChattingActivity's current partner id equals the
		// sender's user_id; otherwise it opens the community main screen on page 2 as a new task.
		if (!TextUtils.isEmpty(ChattingActivity.currentOtherId)&& from != null && ChattingActivity.currentOtherId.equals(from.get("user_id").toString())) {
			notificationIntent = new Intent(context, ChattingActivity.class);
			notificationIntent.putExtra("convid", conversation.getConversationId()); 
			notificationIntent.putExtra("isnotify", true); 
			notificationIntent.putExtra("isfollow",ConvConfigureUtils.isFollowed(conversation)); 
		} else {
			notificationIntent = new Intent(context,
					CommunityMainActivity.class);
			notificationIntent.putExtra("EXTRA_PAGE", 2);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		String title = "";
		if (from != null && from.get("displayName") != null) {
			title =from.get("displayName").toString();
			notificationIntent.putExtra("convname", title); 
		}
		String content = "";
		
		// Example: sender name X with 3 unread over all rooms gives the formatted title with X and
		// 3, and with 1 unread the title stays X. Without content preview the generic text shows
		// the count, or 1 when it is 0.
		int unreadCount=TRoomsTable.getTotalUnread();		
		
		if(SharePreferenceUtil.isSettingNotificationShowContent(context)){			
			title= unreadCount>1 ?String.format(context.getString(R.string.chat_notify_title), title,unreadCount): title.toString();
			content = MsgUtils.getMessageSummary(message).toString();
		}else{
			title= context.getString(R.string.chat_notify_nodetailcontent_defaultname);
			// 根据未读数显示内容
			content = String.format(context.getString(R.string.chat_notify_nodetailcontent), unreadCount>0?unreadCount:1);
		}
		
	 

		// A random request code makes each PendingIntent distinct, so with flags 0 the system does
		// not return an earlier one carrying old extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, new Random().nextInt(), notificationIntent, 0);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);  
	        mBuilder.setContentIntent(contentIntent)
	                        .setSmallIcon(context.getApplicationInfo().icon) /*设置小图标*/
	                        .setWhen(IMTimeUtils.getServerTime())        
	                        .setTicker(title+"\n"+content)  
	                        .setContentTitle(title)  
	                        .setContentText(content)
	                        .setAutoCancel(true);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 

        Notification n = mBuilder.build();

        //设置震动  
        if(SharePreferenceUtil.isSettingNotificationVibration(context)){
        	  // Milliseconds: wait 0, vibrate 200, pause 100, vibrate 100.
        	  long[] vibrate = {0,200,100,100};  
              n.vibrate = vibrate;  
        }
        
        AudioManager audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        //非静音模式下  
        if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){ 
        	if(SharePreferenceUtil.isSettingNotificationSound(context)){
        		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        		n.sound=soundUri;
        	}
        }
        
         //设置闪灯  
        if(SharePreferenceUtil.isSettingNotificationLed(context)){
        	// Green LED, 300 ms on and 1000 ms off.
        	n.ledARGB = 0xff00ff00;   
        	n.ledOnMS = 300;   
        	n.ledOffMS = 1000;   
        	n.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        // When the window-icon setting is off, the badge count passed on is 0.
        if(!SharePreferenceUtil.isSettingNotificationShowWindowIcon(context)){
        	unreadCount=0;
        }
		setBadgeCount(n, unreadCount);
		notificationManager.notify(1, n);
	}
 
 
	/**
	 * Cancels notification id 1, the id showNotification posts under.
	 */
	public void resetUnreadCount() {
		Utils.cancelNotification(MatchBoxActivityManager.appContext, 1);
	}
    /**
     * Looks up a field extraNotification and calls its setMessageCount by reflection; where it
     * does not exist, the exception is printed and the notification is posted without a badge.
     */
    private void setBadgeCount(Notification notification,int badgeCount)
    {
      try{
          Field f = notification.getClass().getDeclaredField("extraNotification");
          Object extraNotification = f.get(notification);
          Method m = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
          m.invoke(extraNotification, badgeCount);
        }catch(Exception e) 
        {
        e.printStackTrace();
        }
     
    }

}
