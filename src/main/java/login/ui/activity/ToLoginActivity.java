/*
 * Entry screen for an action that needs a login. It links to the phone login and to registration,
 * and it hosts ThridLoginView for third-party logins. The view reports platform progress through
 * the listener methods here, and those only drive the loading dialog and the error message. A
 * completed platform login is finished elsewhere, through submitUserInfo.
 */
package login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.raltanix.app.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

import login.ui.activity.base.CheckPhoneBaseActivity;
import login.ui.activity.base.LoginBaseActivity;
import login.ui.widgets.ThridLoginView;
import login.utils.LoginUtils;

/**
 * The entry shown when an action needs a login: phone login, register, or a third-party login.
 */
public class ToLoginActivity extends LoginBaseActivity implements ThridLoginView.ShareSdkPlatformActionListener {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ToLoginActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as the application or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The community starts the share SDK only once logged in; the platform logins need it here.
        ShareSDK.initSDK(getApplicationContext());
        addActivity(ToLoginActivity.class.getName());
        setContentView(R.layout.activity_to_login);
        setTitleText(getString(R.string.login_title));

        findViewById(R.id.tv_to_phone_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nulls make LoginActivity fall back to area code 86 and leave the phone field
                // empty.
                LoginActivity.start(ToLoginActivity.this, null, null);
            }
        });
        findViewById(R.id.tv_to_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPhoneBaseActivity.start(ToLoginActivity.this, CheckPhoneBaseActivity.TYPE_REGISTER);
            }
        });
        ((ThridLoginView) findViewById(R.id.thrid_login_view)).setPlatformActionListener(this);
    }

    @Override
    public void onLoginStart() {
        // Each platform login start shows the dialog. onError and onCancel hide it; after a
        // completion it stays up until the answer to submitUserInfo dismisses it.
        showProgress();
    }

    /** The account is signed in by LoginCallback through submitUserInfo. */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        hideProgress();
        LoginUtils.showLoginError(this, throwable);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        hideProgress();
    }
}
