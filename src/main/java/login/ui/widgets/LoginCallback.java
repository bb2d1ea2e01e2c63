/*
 * Routes a platform authorization's three outcomes to an optional listener. When the call began
 * with login, it also passes the account from a completed authorization to the hosting sign-in
 * screen. authorize and login differ only in the flag they set before starting the platform.
 */
package login.ui.widgets;

import android.app.Activity;

import cc.raltanix.app.models.HcuserInfo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import login.ui.activity.base.LoginBaseActivity;
import login.utils.LoginUtils;

/**
 * Runs a third-party platform's authorization for a screen and hands its results to the screen's
 * listener. authorize only obtains the platform account (to bind it); login also signs in with
 * it, through the screen's LoginBaseActivity.submitUserInfo.
 */
public class LoginCallback implements PlatformActionListener {

    private final Activity activity;
    private ThridLoginView.ShareSdkPlatformActionListener listener;
    /**
     * Set by every authorize or login call and read on completion, so it reflects whichever of the
     * two was called last on this instance.
     */
    private boolean signIn;

    public LoginCallback(Activity activity) {
        this.activity = activity;
    }

    public void setPlatformActionListener(ThridLoginView.ShareSdkPlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize(Platform platform) {
        signIn = false;
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    public void login(Platform platform) {
        signIn = true;
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        if (listener != null) {
            listener.onComplete(platform, action, result);
        }
        // The listener hears first. The submit then runs only for a login whose screen is a
        // LoginBaseActivity that is not finishing, so a screen already closing gets no submit.
        if (signIn && activity instanceof LoginBaseActivity && !activity.isFinishing()) {
            ((LoginBaseActivity) activity).submitUserInfo(new HcuserInfo(platform, result),
                    LoginUtils.getPlatformType(platform), null, null);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (listener != null) {
            listener.onError(platform, action, throwable);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (listener != null) {
            listener.onCancel(platform, action);
        }
    }
}
