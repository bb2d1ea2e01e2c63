package cc.raltanix.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.MessageRefreshBean;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.com.AppCom;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import login.utils.LoginUtils;

/**
 * Asks the server for the logged-in user's unread counts when started and then every
 * REFRESH_INTERVAL, keeps them in GlobalVariable and tells the tabs through local broadcasts
 * (ACTION_REFRESH_MSGCOUNT, ACTION_REFRESH_SQUAREMSGCOUNT, ACTION_REFRESH_FRIENDCOUNT).
 */
public class MessageRefreshService extends Service {
	/** The newest box thread the user has seen; newer ones are counted for the box tab's dot. */
	public static String threadId;

	private static final long REFRESH_INTERVAL = 30 * 1000;

	private final Handler handler = new Handler();

	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			refreshCounts();
			handler.postDelayed(this, REFRESH_INTERVAL);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start refreshes at once and restarts the period.
		handler.removeCallbacks(refreshTask);
		handler.post(refreshTask);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(refreshTask);
		RequestManager.getInstance().cancelAll(this);
		super.onDestroy();
	}

	private void refreshCounts() {
		if (!LoginUtils.isLoggedIn()) {
			return;
		}
		if (TextUtils.isEmpty(threadId)) {
			AppCom.getUnreadMsgCount(this, countListener, errorListener);
		} else {
			AppCom.getThreadUnreadMsgCount(this, threadId, countListener, errorListener);
		}
	}

	private final Response.Listener<MessageRefreshBean> countListener = new Response.Listener<MessageRefreshBean>() {
		@Override
		public void onResponse(MessageRefreshBean bean) {
			if (bean == null || !"0".equals(bean.getError_code()) || bean.getData() == null) {
				return;
			}
			GlobalVariable.getInstance().setMessageRefreshBean(bean);
			LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
			broadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_MSGCOUNT"));
			broadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_SQUAREMSGCOUNT"));
			broadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_FRIENDCOUNT"));
		}
	};

	/** A failed poll is left silent; the next one tries again. */
	private final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};
}
