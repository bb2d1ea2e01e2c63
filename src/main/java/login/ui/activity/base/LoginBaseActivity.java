package login.ui.activity.base;

import android.app.Activity;
import android.content.Intent;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.models.HcuserInfo;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.models.UserInfoReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.ui.common.activity.BaseTitleBarResizeActivity;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.im.manage.ChatManager;
import im.utils.preference.Settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import login.net.CommonErrorListener;
import login.net.UserCom;
import login.ui.activity.CountryListActivity;
import login.utils.LoginUtils;
import login.utils.UserUtils;

import org.json.JSONObject;

/**
 * Base of the login and registration screens. The screens of one login flow register themselves
 * with addActivity; once the user is logged in (onLoginSuccess) they are all closed and the
 * community opens.
 */
public class LoginBaseActivity extends BaseTitleBarResizeActivity {

    /** Class names of the login flow's screens, closed together after the login. */
    private static final Set<String> loginScreens = new HashSet<String>();

    /** The third-party account being signed in or edited. */
    protected HcuserInfo userInfo;

    private DialogUtil.DialogDismissListener progress;

    public void addActivity(String className) {
        loginScreens.add(className);
    }

    public Activity getActivity() {
        return this;
    }

    /** A loading dialog; cancelling it cancels this screen's requests. */
    public void showProgress() {
        hideProgress();
        progress = DialogUtil.showLoadingDialog(this, new DialogUtil.DialogCancelListener() {
            @Override
            public void onCancel() {
                RequestManager.getInstance().cancelAll((Object) LoginBaseActivity.this);
            }
        });
    }

    public void hideProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /**
     * Signs in with a third-party account: the server logs in the user bound to it, or makes one
     * from its profile (the nickname, else the account's name; the uploaded avatar key, else the
     * account's avatar).
     *
     * @param type the platform type (LoginUtils.getPlatformType)
     */
    public void submitUserInfo(HcuserInfo userInfo, String type, String nickname, String avatarKey) {
        showProgress();
        UserCom.thirdRegister(this, type, userInfo.getTokenId(), userInfo.getUserName(), nickname,
                userInfo.getUserIcon(), avatarKey, loginListener, loginErrorListener);
    }

    /** A login's answer: the session on success, else the server's message. */
    protected final Response.Listener<LoginInfoReturn> loginListener = new Response.Listener<LoginInfoReturn>() {
        @Override
        public void onResponse(LoginInfoReturn response) {
            if (response.getData() != null) {
                onLoginSuccess(response.getData(), false);
            } else {
                hideProgress();
                showToast(response.getError_msg());
            }
        }
    };

    protected final Response.ErrorListener loginErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgress();
            new CommonErrorListener(LoginBaseActivity.this).onErrorResponse(error);
        }
    };

    /**
     * Stores the session (token, user id, name, avatar), opens the chat client, opens the
     * community and closes the login flow's screens.
     *
     * @param newUser true right after a registration
     */
    public void onLoginSuccess(LoginInfoReturn.LoginInfo loginInfo, boolean newUser) {
        hideProgress();
        LoginUtils.saveCredentials(loginInfo.getUser_id(), loginInfo.getToken_key());
        UserInfoReturn.UserInfo user = new UserInfoReturn.UserInfo();
        user.setUser_id(loginInfo.getUser_id());
        user.setUsername(loginInfo.getUsername());
        user.setAvatar(loginInfo.getAvatar());
        user.setAvatar_org(loginInfo.getAvatar_org());
        user.setPrivate_code(loginInfo.getPrivate_code());
        user.setToken_key(loginInfo.getToken_key());
        UserUtils.saveUserInfo(user);
        Settings.setUserId(loginInfo.getUser_id());
        ChatManager.getInstance().openWithSelfId(loginInfo.getUser_id());

        showToastRes(newUser ? R.string.register_success : R.string.login_success);
        CommunityMainActivity.startNewTask(this, 0, null);
        for (Activity activity : new ArrayList<Activity>(MatchBoxActivityManager.getActivityStack())) {
            if (activity != null && loginScreens.contains(activity.getClass().getName())) {
                activity.finish();
            }
        }
        loginScreens.clear();
        finish();
    }

    /**
     * The calling code chosen in CountryListActivity ("86"), or null when none was chosen.
     */
    protected static String readAreaCode(int requestCode, Intent data) {
        if (requestCode != CountryListActivity.requestCode || data == null
                || data.getStringExtra(CountryListActivity.countryExtraKey) == null) {
            return null;
        }
        try {
            return new JSONObject(data.getStringExtra(CountryListActivity.countryExtraKey)).getString("code");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
