/*
 * Phone-and-password login screen. onCreate fills the area code from the intent (or 86) and the
 * phone field from the intent, then wires the picker, login, register and forgot-password buttons.
 * A code picked in CountryListActivity comes back through onActivityResult and replaces areaCode.
 * login checks the input and sends UserCom.login with the base class's loginListener and
 * loginErrorListener, which either finish the whole login flow or show the error.
 */
package login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.view.ClearEditText;

import login.net.UserCom;
import login.ui.activity.base.CheckPhoneBaseActivity;
import login.ui.activity.base.LoginBaseActivity;
import login.utils.LoginUtils;

/**
 * Log in with phone number and password; also the way to register and to reset a forgotten
 * password.
 */
public class LoginActivity extends LoginBaseActivity {

    private static final String KEY_AREA_CODE = "area_code";
    private static final String KEY_PHONE = "phone";
    private static final String DEFAULT_AREA_CODE = "86";

    /**
     * Holds the digits without the plus sign; showAreaCode keeps this field and the label in step,
     * and login sends the field as it is.
     */
    private String areaCode;
    private TextView areaCodeView;
    private ClearEditText phoneEdit;
    private ClearEditText passwordEdit;

    /** Opens the phone login, prefilled with the area code and phone when given. */
    public static void start(Activity activity, String areaCode, String phone) {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.putExtra(KEY_AREA_CODE, areaCode);
        intent.putExtra(KEY_PHONE, phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen so that onLoginSuccess closes it together with the other screens
        // of the login flow.
        addActivity(LoginActivity.class.getName());
        setContentView(R.layout.activity_login_phone);
        setTitleText(getString(R.string.login_title));

        areaCodeView = (TextView) findViewById(R.id.tv_area_code);
        phoneEdit = (ClearEditText) findViewById(R.id.cet_phone);
        passwordEdit = (ClearEditText) findViewById(R.id.cet_password);

        String givenAreaCode = getIntent().getStringExtra(KEY_AREA_CODE);
        // A null or empty extra, as when ToLoginActivity starts this screen with nulls, falls back
        // to 86. A given code goes through LoginUtils.stripPlusSign before showAreaCode adds its
        // own plus sign to the label.
        showAreaCode(TextUtils.isEmpty(givenAreaCode) ? DEFAULT_AREA_CODE : LoginUtils.stripPlusSign(givenAreaCode));
        String phone = getIntent().getStringExtra(KEY_PHONE);
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }

        areaCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryListActivity.start(LoginActivity.this);
            }
        });
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPhoneBaseActivity.start(LoginActivity.this, CheckPhoneBaseActivity.TYPE_REGISTER);
            }
        });
        findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPhoneBaseActivity.start(LoginActivity.this, CheckPhoneBaseActivity.TYPE_FORGET_PASSWORD);
            }
        });
    }

    private void showAreaCode(String code) {
        areaCode = code;
        areaCodeView.setText("+" + code);
    }

    private void login() {
        String phone = phoneEdit.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are sent as part of it; only
        // a wholly empty field is rejected.
        String password = passwordEdit.getText().toString();
        // After trimming, the input must be 5 to 15 ASCII digits and nothing else: "13800000000"
        // passes, while "138 0000 0000" or "+8613800000000" fail on the space or the plus sign.
        if (!phone.matches("\\d{5,15}")) {
            showToastRes(R.string.register_phone_empty);
            return;
        }
        if (password.isEmpty()) {
            showToastRes(R.string.login_password_empty);
            return;
        }
        // The keyboard is hidden and the loading dialog shown before the request; the answer's
        // listeners in LoginBaseActivity dismiss the dialog again.
        CommonUtils.hideKeyboard(this, passwordEdit);
        showProgress();
        UserCom.login(this, areaCode, phone, password, loginListener, loginErrorListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // readAreaCode returns null for any other request code or when nothing was picked, and in
        // that case the current code and label stay as they are.
        String chosen = readAreaCode(requestCode, data);
        if (chosen != null) {
            showAreaCode(chosen);
        }
    }
}
