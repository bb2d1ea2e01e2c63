/*
 * Builds the request parameters for the instant-messaging endpoints and hands each set to the
 * inherited request helper, together with the endpoint path and the class the reply should be
 * parsed into. Most calls stamp the current user id from GlobalVariable, but requestTips takes it
 * from the caller and tagConversation sends none. Every method is static and reports back only
 * through the success and error listeners, with tag passed along to identify the request.
 */
package im.net.com;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.BaseReturn;
import cc.raltanix.app.network.HttpUtils;
import cc.raltanix.app.network.com.BaseCom;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

import im.im.data.bean.MixNotifyListBean;
import im.im.data.bean.OldVersionConvBean;
import im.im.data.bean.OldVersionMsgListBean;
import im.net.http.bean.ImFriendsBean;

import java.io.IOException;

public class ImCom extends BaseCom {
	public static void requestFollowContacts(Object tag,
			Response.Listener success, Response.ErrorListener error) {
		// Shortcut for the contacts list with type "follow" and page value -1, parsed into
		// ImFriendsBean.ReturnData like requestContacts.
		requestContacts(tag, "follow", -1, success, error);
	}
	
	public static void requestContacts(Object tag, String type, int p, 
			Response.Listener success, Response.ErrorListener error) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("type", type);
		params.put("p", p);
		request(tag, "/v1/im/contacts", params, ImFriendsBean.ReturnData.class, success, error);
	}
	
	public static void searchContacts(Object tag, String type, String text,
			Response.Listener success, Response.ErrorListener error) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("type", type);
		params.put("searchtext", text);
		request(tag, "/v1/im/contacts_search", params, ImFriendsBean.ReturnData.class, success, error);
	}
	
	public static void requestOldUserInit(Object tag,
			Response.Listener success, Response.ErrorListener error) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		request(tag, "/v1/im/old_user_init", params, OldVersionConvBean.class, success, error);
	}
	
	public static void requestOldUserMessages(Object tag, String convid, String[] m,
			Response.Listener success, Response.ErrorListener error) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("convid", convid);
		// The whole array is handed to RequestParams under the single key "m", and RequestParams
		// decides how it is encoded.
		params.put("m", m);
		request(tag, "/v1/im/old_user_msg_init", params, OldVersionMsgListBean.class, success, error);
	}
	
	public static void reportUser(Object tag, String userId, String imagePath,
			Response.Listener success, Response.ErrorListener error) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("report_user_id", userId);
		// The report type is fixed at "1" for every report sent from here.
		params.put("type", "1");
		String thumb = null;
		// If the path is empty or encoding throws IOException, thumb stays null and the "thumb"
		// field is omitted, so the report is still sent without an image.
		if (!TextUtils.isEmpty(imagePath)) {
			try {
				thumb = HttpUtils.encodeImageFile(imagePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(thumb)) {
			params.put("thumb", thumb);
		}
		request(tag, "/v1/im/do_report", params, ActionReturn.class, success, error);
	}
	
	public static void tagConversation(Object tag, String convid, String type, 
			Response.Listener success, Response.ErrorListener error) {
		RequestParams params = new RequestParams();
		params.put("convid", convid);
		params.put("type", type);
		request(tag, "/v1/im/tag", params, BaseReturn.class, success, error);
	}
	
	public static void requestTips(Object tag, String userId, String status, String start, String size,
			Response.Listener success, Response.ErrorListener error) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("status", status);
		 // start is added only when it is non-empty, whereas status and size are put
		 // unconditionally.
		 if (!TextUtils.isEmpty(start)) {
			 params.put("start", start);
		 }
		params.put("size", size);
		request(tag, "/v1/im/tip", params, MixNotifyListBean.class, success, error);
	}
}
