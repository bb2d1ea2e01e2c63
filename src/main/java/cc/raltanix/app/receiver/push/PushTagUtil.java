package cc.raltanix.app.receiver.push;

import android.content.Context;
import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.com.RegistPushCom;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

import cn.jpush.android.api.JPushInterface;

import com.xiaomi.mipush.sdk.MiPushClient;

import login.utils.LoginUtils;

/**
 * Ties this device's push registration to the logged-in user: refreshTags sends the push
 * channel's registration id to the back end (ac=getUpdated) when it is not the one already sent;
 * clearAlias forgets the sent id at logout, so the next user registers the device again.
 */
public class PushTagUtil {

    public void refreshTags(Context context) {
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        String registerId = GlobalVariable.getInstance().isPushSupported()
                ? JPushInterface.getRegistrationID(context)
                : MiPushClient.getRegId(context);
        if (TextUtils.isEmpty(registerId)
                || registerId.equals(SharePreferenceUtil.getMipushRegisterId(context))) {
            return;
        }
        // The id is stored by RegistPushCom once the back end has accepted it.
        RegistPushCom.registerPush(context.getApplicationContext(), this, registerId);
    }

    public void clearAlias(Context context) {
        SharePreferenceUtil.setMipushRegisterId(context, "");
    }
}
