package cc.raltanix.app.ui.search.net;

import android.text.TextUtils;

import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.search.bean.SearchUserReturn;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

/**
 * User search, 20 users a page; page is "" for the first page.
 */
public class SearchCom extends BaseCom {

	/** The answer is a SearchUserReturn. */
	public static void searchUsers(Object tag, String keyword, String page, String userId,
			Response.Listener listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("searchtext", keyword);
		if (!TextUtils.isEmpty(page)) {
			params.put("p", page);
		}
		params.put("user_id", userId);

		request(tag, "/v1/search/user", params, SearchUserReturn.class, listener, errorListener);
	}
}
