package cc.raltanix.app.network.com.user;

import android.text.TextUtils;

import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.PersonBlackListDataReturn;
import cc.raltanix.app.models.PersonFriendListDataReturn;
import cc.raltanix.app.models.UserInfoReturn;
import cc.raltanix.app.network.bean.OfficialListBean;
import cc.raltanix.app.network.com.BaseCom;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

import login.utils.UserUtils;

/**
 * Profiles, follows, fans, the blacklist and the official accounts.
 */
public class UserCom extends BaseCom {

	/** The profile, parsed into clazz. */
	public static <T> void requestUserInfo(Object tag, String userId, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);

		request(tag, "/v1/user/info", params, clazz, listener, errorListener);
	}

	public static void getUserInfo(Object tag, String userId,
			Response.Listener<UserInfoReturn> listener, Response.ErrorListener errorListener) {
		requestUserInfo(tag, userId, UserInfoReturn.class, listener, errorListener);
	}

	/** Fetches the profile and keeps it as the logged-in user's; the listener may be null. */
	public static void refreshUserInfo(Object tag, String userId,
			final Response.Listener<UserInfoReturn> listener, Response.ErrorListener errorListener) {
		getUserInfo(tag, userId, new Response.Listener<UserInfoReturn>() {
			@Override
			public void onResponse(UserInfoReturn response) {
				if (response.isSuccess() && response.getData() != null) {
					UserUtils.saveUserInfo(response.getData());
				}
				if (listener != null) {
					listener.onResponse(response);
				}
			}
		}, errorListener);
	}

	public static void follow(Object tag, String userId, String friendId,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("friend_id", friendId);

		request(tag, "/v1/user/follow", params, ActionReturn.class, listener, errorListener);
	}

	public static void unfollow(Object tag, String userId, String friendId,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("friend_id", friendId);

		request(tag, "/v1/user/unfollow", params, ActionReturn.class, listener, errorListener);
	}

	/** The user's fans, page by page (1-based). */
	public static void getFansList(Object tag, String userId, int page,
			Response.Listener<PersonFriendListDataReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("type", "fans");
		params.put("p", page);

		request(tag, "/v1/im/contacts", params, PersonFriendListDataReturn.class, listener, errorListener);
	}

	public static void addBlacklist(Object tag, String userId, String blackUserId,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("black_user_id", blackUserId);

		request(tag, "/v1/user/do_black", params, ActionReturn.class, listener, errorListener);
	}

	public static void removeBlacklist(Object tag, String userId, String blackUserId,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("black_user_id", blackUserId);

		request(tag, "/v1/user/do_unblack", params, ActionReturn.class, listener, errorListener);
	}

	/** The first page is asked with page, later ones with nextPage; whichever is given goes as p. */
	public static void getBlackList(Object tag, String userId, String page, String nextPage,
			Response.Listener<PersonBlackListDataReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("p", TextUtils.isEmpty(page) ? nextPage : page);

		request(tag, "/v1/user/black_list", params, PersonBlackListDataReturn.class,
				listener, errorListener);
	}

	public static void getOfficialList(Object tag, String lastId, int size, int page,
			Response.Listener<OfficialListBean> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(lastId)) {
			params.put("lastid", lastId);
		}
		params.put("size", size);
		params.put("p", page);

		request(tag, "/v1/official/list", params, OfficialListBean.class, listener, errorListener);
	}
}
