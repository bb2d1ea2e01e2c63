/*
 * Static request builders for login, logout and registration. Each fills a RequestParams and
 * passes it to the inherited sendRequest with a path and a response class. login, register and
 * thirdRegister also send the push platform from GlobalVariable as "type" and parse
 * LoginInfoReturn; logout parses BaseReturn. putAvatar, called here only by thirdRegister,
 * forwards an avatar URL unchanged or sends a local image as Base64 text after compressing it.
 */
package login.net;

import android.text.TextUtils;
import android.util.Base64;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.BaseReturn;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.utils.BitmapUtil;
import cc.raltanix.app.utils.StringUtil;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UserCom extends LoginBaseCom {

    /**
     * 登录
     *
     * @param areaCode 区域号
     * @param mobile   手机号
     * @param password 账户密码
     */
    public static void login(Object loadingObject,final String areaCode, final String mobile, final String password,
                                  Response.Listener listener, Response.ErrorListener errorListener) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("areacode", areaCode);
        requestParams.put("mobile", mobile);
        requestParams.put("password", password);
        // The push platform is read from the global singleton at call time.
        requestParams.put("type", GlobalVariable.getInstance().getPushPlatform());

        sendRequest(loadingObject,"/v1/user/login", requestParams, LoginInfoReturn.class, listener,errorListener);
    }

    /**
     * 登出
     *
     * @param userId 用户id
     */
    public static void logout(Object loadingObject,final String userId,
                                   Response.Listener listener, Response.ErrorListener errorListener) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", userId);

        sendRequest(loadingObject,"/v1/user/logout", requestParams, BaseReturn.class, listener,errorListener);
    }

    /**
     * 第三方注册
     *
     * @param target      第三方source名
     * @param targetId    第三方返回的应用uid
     * @param username    用户名
     * @param nickname    昵称
     * @param avatar      用户头像
     * @param avatarQiniu 七牛头像hash值，为空时使用avatar
     */
    public static void thirdRegister(Object loadingObject, final String target, final String targetId
            , final String username, final String nickname,
                                      final String avatar, final String avatarQiniu, Response.Listener listener,
                                      Response.ErrorListener errorListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("target", target);
        requestParams.put("target_id", targetId);
        // Username and nickname are sent only when non-empty, so a null or "" value leaves the
        // field absent instead of blank.
        if (!TextUtils.isEmpty(username)) {
            requestParams.put("username", username);
        }
        if (!TextUtils.isEmpty(nickname)) {
            requestParams.put("nickname", nickname);
        }
        // A non-empty avatarQiniu takes precedence and avatar is then ignored; otherwise putAvatar
        // decides, and it adds nothing when avatar is empty.
        if (TextUtils.isEmpty(avatarQiniu)) {
            putAvatar(requestParams, avatar);
        } else {
            requestParams.put("avatar_qiniu", avatarQiniu);
        }
        requestParams.put("type", GlobalVariable.getInstance().getPushPlatform());

        sendRequest(loadingObject,"/v1/user/thirdregister", requestParams, LoginInfoReturn.class, listener,errorListener);


    }

    /**
     * 注册
     *
     * @param areaCode    区域号
     * @param mobile      手机号
     * @param code        验证码
     * @param username    用户名
     * @param password    用户登录密码
     * @param avatarQiniu 头像七牛hash值
     */
    public static void register(Object loadingObject, final String areaCode, final String mobile, final String code,
                                     final String username, final String password, final String avatarQiniu,
                                     Response.Listener listener, Response.ErrorListener errorListener) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", mobile);
        requestParams.put("areacode", areaCode);
        requestParams.put("code", code);
        requestParams.put("username", username);
        requestParams.put("password", password);
        // Unlike thirdRegister, this method puts every field unconditionally, including an empty
        // avatarQiniu.
        requestParams.put("avatar_qiniu", avatarQiniu);
        requestParams.put("type", GlobalVariable.getInstance().getPushPlatform());

        sendRequest(loadingObject,"/v1/user/register", requestParams, LoginInfoReturn.class, listener, errorListener);
    }


    // 网络地址直接传入，本地文件压缩后以Base64传入
    public static void putAvatar(RequestParams requestParams, final String avatar) {
        // Does nothing when the params are null or the avatar string is empty.
        if (requestParams != null && !TextUtils.isEmpty(avatar)) {
            if (avatar.indexOf("://") >= 0) {
                requestParams.put("avatar", avatar);
            } else {
                String file = avatar;
                if (!StringUtil.isEmpty(file)) {
                    // compressImage returns a path. An empty result means no avatar is sent, and a
                    // different path replaces the original as the file to read.
                    String file2 = BitmapUtil.compressImage(file);
                    if (!StringUtil.isEmpty(file2)) {
                        if (!file2.equals(file)) {
                            file = file2;
                        }

                        FileInputStream in = null;
                        try {
                            in = new FileInputStream(file);
                            // The buffer is sized by available(), which for a local file is
                            // usually its remaining length, and is filled by one read; only the
                            // bytes actually read are encoded.
                            byte[] buffer = new byte[in.available()];
                            int length = in.read(buffer);

                            // Base64.DEFAULT inserts line breaks into the encoded text.
                            requestParams.put("avatar", Base64.encodeToString(buffer, 0, length, Base64.DEFAULT));
                        } catch (FileNotFoundException e) {
                            // When the file is missing or unreadable, the error is printed and
                            // "avatar" is left out; the caller still sends the request.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Once the stream is open it is closed on every path; a failure while
                            // closing is only printed.
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }
            }
        }
    }

}
