package cc.raltanix.app.ui.launch;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cc.raltanix.app.models.PushMessageBean;
import cc.raltanix.app.utils.json.MJsonUtil;

/**
 * Target of a tapped cloud push: reads the push's payload (the JSON the cloud SDK puts in the
 * intent) and starts the app through the splash with it, which then opens the page the push is
 * about. It shows nothing itself.
 */
public class GuideActivity extends Activity {

    /** Extra in which the cloud push SDK hands the push's JSON to its callback activity. */
    public static final String EXTRA_PUSH_DATA = "com.avos.avoscloud.Data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushMessageBean pushMessage = null;
        String json = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_PUSH_DATA);
        if (!TextUtils.isEmpty(json)) {
            try {
                pushMessage = (PushMessageBean) MJsonUtil.fromJson(json, PushMessageBean.class);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        SplashActivity.startWithPush(this, pushMessage);
        finish();
    }
}
