/*
 * Phone-and-SMS-code step shared by registration and password reset. The user enters a number
 * (area code from CountryListActivity, default 86) and asks SmsCom for a text or voice code;
 * checkCode then verifies the code. On success, EditPasswordActivity opens with the area code,
 * phone, code and type. type is read from the intent once and sent with every code request. Both
 * send paths end in onCodeSent, which starts a one-minute resend lock; resendTimer is cancelled
 * when a new lock starts and in onDestroy.
 */
package login.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.MobVerifyReturn;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.view.ClearEditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import login.net.CommonErrorListener;
import login.net.SmsCom;
import login.ui.activity.CountryListActivity;
import login.ui.activity.EditPasswordActivity;

/**
 * The phone number and SMS code step. type tells the flow: "register", "bind" or "bind_" (bind
 * the phone to the account), any other value resets a forgotten password. Once the server accepts
 * the code, the password step (EditPasswordActivity) follows with the same type.
 */
public class CheckPhoneBaseActivity extends LoginBaseActivity {

    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_FORGET_PASSWORD = "forget_password";
    private static final String KEY_TYPE = "type";
    private static final String DEFAULT_AREA_CODE = "86";
    /**
     * One minute in milliseconds; the countdown ticks once a second across it.
     */
    private static final long RESEND_WAIT_MILLIS = 60 * 1000;

    /**
     * Protected so subclasses can read the flow. It is read once in onCreate and reused for every
     * request and for the next step.
     */
    protected String type;
    /**
     * Starts at 86 and is replaced only by a code picked in CountryListActivity.
     */
    private String areaCode = DEFAULT_AREA_CODE;

    private TextView areaCodeView;
    private ClearEditText phoneEdit;
    private ClearEditText smsCodeEdit;
    private TextView sendCodeView;
    /**
     * Null until the first successful send. It is kept so that a new countdown and onDestroy can
     * cancel the one already running.
     */
    private CountDownTimer resendTimer;

    /** Opens the step for a register or a password reset. */
    public static void start(Activity activity, String type) {
        Intent intent = new Intent();
        intent.setClass(activity, CheckPhoneBaseActivity.class);
        intent.putExtra(KEY_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(getClass().getName());
        setContentView(R.layout.activity_check_phone);
        type = getIntent().getStringExtra(KEY_TYPE);
        // Only "register" gets the registration title; any other type, including a missing one,
        // shows the forgotten-password title.
        setTitleText(getString(TYPE_REGISTER.equals(type) ? R.string.register_title : R.string.register_forget_title));

        areaCodeView = (TextView) findViewById(R.id.tv_area_code);
        phoneEdit = (ClearEditText) findViewById(R.id.cet_phone);
        smsCodeEdit = (ClearEditText) findViewById(R.id.cet_sms_code);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        showAreaCode();

        areaCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryListActivity.start(CheckPhoneBaseActivity.this);
            }
        });
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.tv_voice_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVoiceCode();
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });
    }

    private void showAreaCode() {
        areaCodeView.setText("+" + areaCode);
    }

    /** The phone number typed, or null (and a toast) when it is not a number. */
    private String readPhone() {
        String phone = phoneEdit.getText().toString().trim();
        // This is the same check as on the login screen: after trimming, 5 to 15 digits and
        // nothing else. "1380013800" passes and "138-0013" fails.
        if (!phone.matches("\\d{5,15}")) {
            showToastRes(R.string.register_phone_empty);
            return null;
        }
        return phone;
    }

    private void sendCode() {
        String phone = readPhone();
        if (phone == null) {
            return;
        }
        showProgress();
        SmsCom.sendSms(this, type, areaCode, phone, new Response.Listener<ActionReturn>() {
            @Override
            public void onResponse(ActionReturn response) {
                // On success the toast text comes from the response data's message, on failure
                // from error_msg; onCodeSent shows it only when it is non-empty.
                onCodeSent(response.isActionSuccess(), response.isActionSuccess()
                        ? response.getData().getMessage() : response.getError_msg());
            }
        }, errorListener);
    }

    private void sendVoiceCode() {
        String phone = readPhone();
        if (phone == null) {
            return;
        }
        showProgress();
        SmsCom.sendVoiceSms(this, type, areaCode, phone, new Response.Listener<MobVerifyReturn>() {
            @Override
            public void onResponse(MobVerifyReturn response) {
                // The voice path passes error_msg for both outcomes, whereas the text path uses
                // the data message on success.
                onCodeSent(response.isSuccess(), response.getError_msg());
            }
        }, errorListener);
    }

    /** After a code was sent, sending again waits a minute. */
    private void onCodeSent(boolean sent, String message) {
        hideProgress();
        // The message is shown before the success check, so a failed send still shows its reason
        // while the send button stays usable for a retry.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        if (!sent) {
            return;
        }
        // The text send button is disabled before the timer starts, so it cannot be used during
        // the wait; only onFinish enables it again. The voice button is not touched.
        sendCodeView.setEnabled(false);
        // A countdown still running would keep writing to the same label, so it is cancelled and
        // only one timer remains.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendTimer = new CountDownTimer(RESEND_WAIT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds left come from integer division: with 42,700 ms remaining, the label
                // shows 42.
                sendCodeView.setText(getString(R.string.register_sms_resend, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                sendCodeView.setEnabled(true);
                sendCodeView.setText(R.string.register_sms_send);
            }
        }.start();
    }

    private void checkCode() {
        final String phone = readPhone();
        if (phone == null) {
            return;
        }
        // The code is trimmed and must be non-empty; no format check is made here.
        final String code = smsCodeEdit.getText().toString().trim();
        if (code.isEmpty()) {
            showToastRes(R.string.register_sms_code_empty);
            return;
        }
        CommonUtils.hideKeyboard(this, smsCodeEdit);
        showProgress();
        SmsCom.verifyCode(this, areaCode, code, phone, new Response.Listener<ActionReturn>() {
            @Override
            public void onResponse(ActionReturn response) {
                hideProgress();
                if (response.isActionSuccess()) {
                    // phone and code are final, so this callback uses the values that were checked
                    // at the tap even if the fields change while the request runs.
                    EditPasswordActivity.start(CheckPhoneBaseActivity.this, areaCode, phone, code, type);
                } else {
                    showToast(response.getError_msg());
                }
            }
        }, errorListener);
    }

    /**
     * Shared by all three requests: it dismisses the loading dialog first, then hands the error to
     * CommonErrorListener for the network error toast.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgress();
            new CommonErrorListener(CheckPhoneBaseActivity.this).onErrorResponse(error);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String chosen = readAreaCode(requestCode, data);
        if (chosen != null) {
            areaCode = chosen;
            showAreaCode();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that its ticks do not update the views of a destroyed screen.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }
}
