/*
 * Screen for binding a phone number, built on CheckPhoneBaseActivity; the only logic here sets the
 * inherited type from the launch intent.
 */
package login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cc.raltanix.app.R;

import login.ui.activity.base.CheckPhoneBaseActivity;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends CheckPhoneBaseActivity {

    private static String KEY_TYPE = "type";

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }

    /**
     * 以"bind_"类型启动
     */
    public static void startForBind(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BindPhoneActivity.class);
        // startForBind marks the launch with "bind_", while start passes no type.
        intent.putExtra(KEY_TYPE, "bind_");
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getString(R.string.register_bind_phone));

        type = getIntent().getStringExtra(KEY_TYPE);
        // A missing or empty extra becomes "bind", so start leads to "bind" and startForBind leads
        // to "bind_".
        if (TextUtils.isEmpty(type)) type = "bind";
    }
}
