/*
 * Static request builders for SMS verification. Each one puts its arguments into a RequestParams
 * under the server's field names and passes them to the inherited sendRequest. Along with them it
 * passes a path, the response class to parse, the caller's listeners and the loading object.
 * sendSms and verifyCode parse the reply as ActionReturn, and sendVoiceSms parses it as
 * MobVerifyReturn. No method checks its arguments, so values go out exactly as given.
 */
package login.net;

import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.MobVerifyReturn;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

public class SmsCom extends LoginBaseCom {


    /**
     * 验证验证码
     *
     * @param areaCode 区域号
     * @param code     要验证的验证码
     * @param mobile   手机号
     */
    public static void verifyCode(Object loadingObject, final String areaCode, final String code, final String mobile,
                                       Response.Listener listener,Response.ErrorListener errorListener) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("areacode", areaCode);
        requestParams.put("code", code);
        requestParams.put("mobile", mobile);
        sendRequest(loadingObject,"/v1/sms/valid", requestParams, ActionReturn.class, listener,errorListener);
    }

    /**
     * 发送验证码
     *
     * @param type     SMS类型
     * @param areaCode 区域号
     * @param mobile   手机号
     */
    public static void sendSms(Object loadingObject,final String type, final String areaCode, final String mobile,
                                    Response.Listener listener, Response.ErrorListener errorListener) {

        RequestParams requestParams = new RequestParams();
        // The type is forwarded unchanged, so the caller chooses the SMS kind.
        requestParams.put("type", type);
        requestParams.put("areacode", areaCode);
        requestParams.put("mobile", mobile);

        sendRequest(loadingObject,"/v1/sms/send", requestParams, ActionReturn.class, listener,errorListener);

    }

    /**
     * 发送语音验证码
     *
     * @param type       SMS类型
     * @param mobile     手机号
     */
    public static void sendVoiceSms(Object loadingObject,final String type, final String target, final String mobile,
                                         Response.Listener listener, Response.ErrorListener errorListener) {

        // Unlike sendSms, the voice request carries a target field instead of an area code.
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", type);
        requestParams.put("target", target);
        requestParams.put("mobile", mobile);

        sendRequest(loadingObject,"/v1/voice_sms/send", requestParams, MobVerifyReturn.class, listener,errorListener);
    }
}
