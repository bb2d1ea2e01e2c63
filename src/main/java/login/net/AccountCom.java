/*
 * Builds the form parameters for each account-binding and password request and hands them to
 * LoginBaseCom.sendRequest, together with the server path and the class the answer is parsed into.
 * The methods keep no state and do not depend on one another. The caller's listener receives the
 * parsed AccountBindListBean or ActionReturn, and the error listener receives failures.
 * loadingObject is forwarded unchanged, so the request stays tied to the screen that waits for it.
 */
package login.net;

import android.text.TextUtils;

import cc.raltanix.app.models.ActionReturn;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

import login.net.bean.AccountBindListBean;

/**
 * Bound accounts and passwords. A bind target is "phone" (target_id is the mobile number) or a
 * third-party platform ("sina", "tencent", "weixin"; target_id is the platform's uid).
 */
public class AccountCom extends LoginBaseCom {

    /**
     * Only user_id is sent; the answer is parsed into AccountBindListBean, whose list holds one
     * entry per bound phone or platform.
     */
    public static void requestBindList(Object loadingObject, String userId,
                                       Response.Listener<AccountBindListBean> listener, Response.ErrorListener errorListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", userId);

        sendRequest(loadingObject, "/v1/account/bind_list", requestParams, AccountBindListBean.class, listener, errorListener);
    }

    /**
     * A phone bind sends password and areacode, a platform bind the nickname; empty ones are left
     * out.
     */
    public static void bind(Object loadingObject, String target, String targetId, String userId,
                            String nickName, String password, String areaCode,
                            Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("target", target);
        requestParams.put("target_id", targetId);
        requestParams.put("user_id", userId);
        // TextUtils.isEmpty treats both null and "" as empty. A platform bind can therefore pass
        // null for password and areaCode, and a phone bind null for nickname, and those keys are
        // left out of the request instead of being sent blank.
        if (!TextUtils.isEmpty(nickName)) {
            requestParams.put("nickname", nickName);
        }
        if (!TextUtils.isEmpty(password)) {
            requestParams.put("password", password);
        }
        if (!TextUtils.isEmpty(areaCode)) {
            requestParams.put("areacode", areaCode);
        }

        sendRequest(loadingObject, "/v1/account/bind", requestParams, ActionReturn.class, listener, errorListener);
    }

    public static void unbind(Object loadingObject, String target, String targetId, String areaCode, String userId,
                              Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("target", target);
        requestParams.put("target_id", targetId);
        // The area code is added only when it is non-empty, as for a phone unbind; target,
        // target_id and user_id are put in every case.
        if (!TextUtils.isEmpty(areaCode)) {
            requestParams.put("areacode", areaCode);
        }
        requestParams.put("user_id", userId);

        sendRequest(loadingObject, "/v1/account/unbind", requestParams, ActionReturn.class, listener, errorListener);
    }

    /** A forgotten password, set anew with an SMS code. */
    public static void resetPassword(Object loadingObject, String areaCode, String mobile, String password, String code,
                                     Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
        // Unlike bind, all four fields are put without any emptiness check, and no user_id is
        // sent: the mobile number and SMS code go in its place.
        RequestParams requestParams = new RequestParams();
        requestParams.put("areacode", areaCode);
        requestParams.put("mobile", mobile);
        requestParams.put("password", password);
        requestParams.put("code", code);

        sendRequest(loadingObject, "/v1/account/reset_password", requestParams, ActionReturn.class, listener, errorListener);
    }

    public static void modifyPassword(Object loadingObject, String oldPassword, String newPassword, String userId,
                                      Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", userId);
        requestParams.put("old_password", oldPassword);
        // The new password goes under the same key, password, that bind and resetPassword use;
        // old_password carries the current one.
        requestParams.put("password", newPassword);

        sendRequest(loadingObject, "/v1/account/modify_password", requestParams, ActionReturn.class, listener, errorListener);
    }
}
