/*
 * Receives area code, phone and password through start's extras. onCreate sends one bind request
 * for the logged-in user and shows its progress, then its result, in a status text. The done
 * button only finishes. Because the request is sent from onCreate, each new instance of the screen
 * binds again.
 */
package cc.raltanix.app.ui.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import login.net.AccountCom;
import login.net.CommonErrorListener;
import login.utils.LoginUtils;

/**
 * End of the phone bind that posting asks for ("bind_" flow): binds the checked phone and its
 * password to the logged-in account and shows the outcome.
 */
public class CreateMainActivity extends BaseTitleBarActivity {

    private static final String KEY_AREA_CODE = "area_code";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PASSWORD = "password";

    private TextView statusView;

    /**
     * The extras must use the same keys that onCreate reads back.
     */
    public static void start(Context context, String areaCode, String phone, String password) {
        Intent intent = new Intent();
        intent.setClass(context, CreateMainActivity.class);
        intent.putExtra(KEY_AREA_CODE, areaCode);
        intent.putExtra(KEY_PHONE, phone);
        intent.putExtra(KEY_PASSWORD, password);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_main);
        setTitleText(getString(R.string.create_bind_title));
        statusView = (TextView) findViewById(R.id.tv_create_status);
        findViewById(R.id.tv_create_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The area code passes through LoginUtils.stripPlusSign before it is both shown and sent.
        bindPhone(LoginUtils.stripPlusSign(getIntent().getStringExtra(KEY_AREA_CODE)),
                getIntent().getStringExtra(KEY_PHONE), getIntent().getStringExtra(KEY_PASSWORD));
    }

    private void bindPhone(final String areaCode, final String phone, String password) {
        statusView.setText(getString(R.string.create_bind_binding, areaCode, phone));
        // Binds for GlobalVariable's current user id, with the phone type from LoginUtils. The
        // fifth argument is null.
        AccountCom.bind(this, LoginUtils.getPhoneType(), phone, GlobalVariable.getInstance().getUserId(), null,
                password, areaCode, new Response.Listener<ActionReturn>() {
                    @Override
                    public void onResponse(ActionReturn response) {
                        // Success shows the done text with area code and phone. A refusal shows
                        // the server's message instead.
                        statusView.setText(response.isActionSuccess()
                                ? getString(R.string.create_bind_done, areaCode, phone) : response.getError_msg());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the binding text is cleared and CommonErrorListener
                        // reports the error.
                        statusView.setText("");
                        new CommonErrorListener(CreateMainActivity.this).onErrorResponse(error);
                    }
                });
    }
}
