package cc.raltanix.app.ui.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.utils.ToastUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * Base for activities that hold fragments. Like BaseActivity, each one is in the app-wide
 * activity list while it lives and reports resume and pause to analytics; its pending requests
 * are cancelled when it is destroyed.
 */
public class BaseFragmentActivity extends FragmentActivity {

    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MatchBoxActivityManager.getInstance().addActivity(this);
    }

    public Context getAppContext() {
        if (appContext == null) {
            appContext = getApplicationContext();
        }
        return appContext;
    }

    public Context getActivityContext() {
        return this;
    }

    protected void showToast(String msg) {
        ToastUtil.showToast(getAppContext(), msg);
    }

    protected void showToast(int resId) {
        ToastUtil.showToast(getAppContext(), resId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance().cancelAll(this);
        MatchBoxActivityManager.getInstance().removeActivity(this);
    }
}
