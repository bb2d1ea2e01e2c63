/*
 * Edits one account field chosen by the type extra: username, email, phone or password, matched
 * without regard to case. onCreate shapes the form for the mode. For username and password it
 * keeps the title bar's right button disabled until the input is worth sending. Pressing that
 * button runs validateInput, which also stores newValue and oldPassword. It then calls either
 * submitPassword through AccountCom or submitField through the base-class updates, and both finish
 * with result code 20 on success.
 */
package cc.raltanix.app.ui.person;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import login.net.AccountCom;
import login.net.CommonErrorListener;

/**
 * 用户资料编辑页面。<br>
 * 对应的模式为 username, email, phone, password。 <br>
 */
public class PersonProfileEditActivity extends PersonProfileBaseActivity implements TextWatcher {


    /**
     * @param old   当前Activity
     * @param type  字段类型/标示
     * @param value 原字段值:如果有的话
     */
    public static void open(Activity old, String type, String value) {
        // The type and value extras and request code 10 come from startEditActivity.
        startEditActivity(old, type, value, PersonProfileEditActivity.class);
    }

    /**
     * ===================================
     * usage   初始化Activity
     * ===================================
     */

    // ====== INPUTS ====== //
    private ClearEditText contentInput, oldPasswordInput, confirmInput;
    private TextView tv_limt_view;

    /**
     * Set by validateInput and read by onRightButtonClick after validateInput returns true.
     */
    private String oldPassword, newValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.person_profile_edit_activity_layout);
        setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());
        // This must run before buildTitle and the mode checks, which all read type.
        readIntentExtras();

        // buildTitle finishes the activity for an empty or unknown type, but onCreate still goes
        // on setting up the views.
        setTitleText(buildTitle(type));

        // 提交修改按钮
        setRightButtonText(getString(R.string.common_finish));
        showRightButton();
        // 初始化内容输入框
        contentInput = (ClearEditText) findViewById(R.id.person_profile_edit_content);
        oldPasswordInput = (ClearEditText) findViewById(R.id.person_profile_edit_old_pwd);
        confirmInput = (ClearEditText) findViewById(R.id.person_profile_edit_pwd_confirm);

        tv_limt_view = (TextView) findViewById(R.id.tv_limit);
        tv_limt_view.setVisibility(View.GONE);

        // With no type only the shared views are set up; no mode-specific input or watcher is
        // added.
        if (type == null) return;

        if (isPasswordMode()) {
            contentInput.setHint("输入新密码");
            contentInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            oldPasswordInput.setVisibility(View.VISIBLE);
            findViewById(R.id.person_profile_line_old_pwd).setVisibility(View.VISIBLE);
            oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmInput.setVisibility(View.VISIBLE);
            findViewById(R.id.person_profile_line_pwd_confirm).setVisibility(View.VISIBLE);

            confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


            // The button starts disabled. This class's afterTextChanged enables it once all three
            // boxes hold at least 6 characters.
            setSubmitEnabled(false);

            oldPasswordInput.addTextChangedListener(this);
            contentInput.addTextChangedListener(this);
            confirmInput.addTextChangedListener(this);


            tv_limt_view.setVisibility(View.VISIBLE);
            tv_limt_view.setText(getString(R.string.register_editpsw_psw_limt_hint));
        } else {
            // 检索类型，匹配正确的输入方式
            if (isPhoneMode()) {
                if (!StringUtil.isEmpty(value)) contentInput.setText(value);
                contentInput.setHint("输入手机号");
                contentInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (isUsernameMode()) {

                setSubmitEnabled(false);

                // This watcher is added before the original value is put in the box, so setText
                // runs it; the text equals value and the button stays disabled. Example: with
                // value "tom", typing "tom2" enables the button, and erasing back to "tom" or to
                // empty disables it again.
                contentInput.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals(value)) {

                            setSubmitEnabled(true);

                        } else {
                            setSubmitEnabled(false);
                        }

                    }
                });

                if (!StringUtil.isEmpty(value)) contentInput.setText(value);
                // The hint is the raw type string.
                contentInput.setHint(type);
                tv_limt_view.setVisibility(View.VISIBLE);
                tv_limt_view.setText(getString(R.string.register_editprofile_name_limt_hint));
            } else {
                // Email and any other non-empty type land here: the box is prefilled with the
                // original value, and the hint is the type string.
                if (!StringUtil.isEmpty(value)) contentInput.setText(value);
                contentInput.setHint(type);
            }

        }

    }

    /**
     * Enabled uses a color that NightModeUtils.pickByMode picks from gray_day and
     * app_color_text_bluegrey; disabled uses base_gray_light. The color always changes together
     * with the enabled state.
     */
    private void setSubmitEnabled(boolean isTrue) {

        if (isTrue) {
            getRightButton().setTextColor(
                getResources()
                    .getColor(
                        NightModeUtils
                            .getInstance()
                            .pickByMode(
                                R.color.gray_day,
                                R.color.app_color_text_bluegrey)));
            getRightButton().setEnabled(true);
        } else {
            getRightButton().setTextColor(getResources().getColor(R.color.base_gray_light));
            getRightButton().setEnabled(false);
        }
    }

    /**
     * ===================================
     * usage   Input 输入验证
     * ===================================
     */
    boolean validateInput() {
        // 普通编辑框
        newValue = contentInput.getText().toString();

        // newValue is read from the main box before the branch, because in password mode that box
        // holds the new password.
        if (!isPasswordMode()) {
            if (StringUtil.isEmpty(newValue)) {
                if (!isPasswordMode())
                    contentInput.setShakeAnimation();
                return false;
            }

            // Unchanged input is refused with a toast, so an edit that restores the original value
            // never reaches the server.
            if (newValue != null && newValue.equals(value)) {
                showToast("咦..好像没有修改啊><");
                return false;
            }

            // Username needs only the two checks above. Email and phone must also pass the
            // StringUtil format checks, and any other type passes.
            if (isUsernameMode()) {
                return true;
            } else if (isEmailMode()) {
                if (!StringUtil.isEmail(newValue)) {
                    showToast("请输入有效邮箱");
                    return false;
                }
            } else if (isPhoneMode()) {
                if (!StringUtil.isPhoneNumber(newValue)) {
                    showToast("请输入有效手机号码");
                    return false;
                }
            }
        } else {
            // Checks run in the order old, new, confirm, and the first empty box shakes. Example:
            // old "abc123", new "abc123" and confirm "abc123" pass the emptiness checks but fail
            // the same-password check. Length is not checked here, only in afterTextChanged.
            oldPassword = oldPasswordInput.getText().toString();
            String newPassword = newValue;
            String confirm = confirmInput.getText().toString();

            if (StringUtil.isEmpty(oldPassword)) {
                oldPasswordInput.setShakeAnimation();
                return false;
            }
            if (StringUtil.isEmpty(newPassword)) {
                contentInput.setShakeAnimation();
                return false;
            }
            if (StringUtil.isEmpty(confirm)) {
                confirmInput.setShakeAnimation();
                return false;
            }
            if (newPassword.equals(oldPassword)) {
                showToast("新旧密码不能相同哦!");
                return false;
            }
            if (!newPassword.equals(confirm)) {
                showToast("新密码需要一样呢");
                return false;
            }
        }

        return true;
    }

    private boolean isUsernameMode() {
        return "username".equalsIgnoreCase(type);
    }

    private boolean isPasswordMode() {
        return "password".equalsIgnoreCase(type);
    }

    private boolean isPhoneMode() {
        return "phone".equalsIgnoreCase(type);
    }

    private boolean isEmailMode() {
        return "email".equalsIgnoreCase(type);
    }


    /**
     * ===================================
     * usage     绘制title    标签
     * ===================================
     */
    private String buildTitle(String type) {
        String title = "";
        // An empty or unrecognised type finishes the activity and returns an empty title. Each
        // known mode joins common_modifi with the string for that field's name.
        if (TextUtils.isEmpty(type)) {
            finish();
        } else if (isUsernameMode()) {
            title = getString(R.string.common_modifi) + getString(R.string.common_nickname);
        } else if (isPasswordMode()) {
            title = getString(R.string.common_modifi) + getString(R.string.common_password);
        } else if (isPhoneMode()) {
            title = getString(R.string.common_modifi) + getString(R.string.common_phone);
        } else if (isEmailMode()) {
            title = getString(R.string.common_modifi) + getString(R.string.common_email);
        } else {
            finish();
        }
        return title;
    }

    @Override
    protected void onLeftButtonClick() {
        super.onLeftButtonClick();
        // Finishes after the base handling, so leaving this way sends nothing.
        finish();
    }

    /**
     * ===================================
     * process   提交修改数据结果
     * ===================================
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();

        // Nothing is sent unless validateInput passes; it also fills in the newValue and
        // oldPassword used below.
        if (validateInput()) {
            getFieldKey(type);

            // 判断是修改密码
            if (isPasswordMode()) {
                // The password change is sent for the signed-in user id held in GlobalVariable.
                submitPassword(oldPassword, newValue, GlobalVariable.getInstance().getUserId());
            } else
                // 修改用户相关信息
                submitField(newValue);
        }
    }


    /**
     * 通过网络请求提交修改密码
     */
    private void submitPassword(String oldPassword, String newPassword, String userId) {

        CommonUtils.hideKeyboard(getActivityContext(), confirmInput);

        // Cancelling the dialog cancels every request tagged with this activity.
        final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showProgressDialog(PersonProfileEditActivity.this,
            new DialogUtil.DialogCancelListener() {
                @Override
                public void onCancel() {
                    RequestManager.getInstance().cancelAll((Object) PersonProfileEditActivity.this);
                }
            });

        AccountCom.modifyPassword(this, oldPassword, newPassword, userId,
            new Response.Listener<ActionReturn>() {
                @Override
                public void onResponse(ActionReturn result) {
                    dismissListener.dismiss();
                    try {
                        // Success needs non-null data with result "1". It then replies with code
                        // 20, type "password" and a null value. Any other reply shows the server
                        // message and keeps the page open.
                        if (result.getData() != null &&
                            "1".equals(result.getData().getResult())) {
                            finishWithResult("password", null);
                            return;
                        } else {
                            ToastUtil.showToast(PersonProfileEditActivity.this, result.getError_msg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors go to the shared CommonErrorListener, and then the dialog is
                    // dismissed.
                    new CommonErrorListener(PersonProfileEditActivity.this).onErrorResponse(error);
                    dismissListener.dismiss();
                }
            });

    }


    /**
     * 通过网络请求提交修改资料
     *
     * @param newValue 修改的新值
     */
    private void submitField(String newValue) {

        // The keyboard is hidden before the request. A type outside the three below sends nothing
        // from here.
        CommonUtils.hideKeyboard(getActivityContext(), confirmInput);

        // Username, email and phone (sent as "mobile") go through the base class, which shows a
        // dialog and finishes with result code 20 on success.
        if (isUsernameMode()) {
            updateUsername(newValue);
        } else if (isEmailMode()) {
            updateEmail(newValue);
        } else if (isPhoneMode()) {
            updateMobile(newValue);
        }
    }

    /**
     * ===================================
     * process  判断请求的字段值
     * ===================================
     */
    private String getFieldKey(String type) {
        // Maps the mode to its server field key; phone maps to "mobile", the same key updateMobile
        // sends. Any unknown type gives null.
        String field = null;

        if (isUsernameMode()) {
            field = "username";
        } else if (isEmailMode()) {
            field = "email";
        } else if (isPhoneMode()) {
            field = "mobile";
        } else if (isPasswordMode()) {
            field = "password";
        } else
            return null;

        return field;
    }


    //============ 输入框改变监听者 =========================//

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This watcher is registered only in password mode, on all three boxes, so an edit in any
        // box rechecks every box; each must hold at least 6 characters. Example: old "123456", new
        // "abcdef" and confirm "abcde" keep the button disabled until a sixth character is typed
        // into the confirm box.
        if (!TextUtils.isEmpty(oldPasswordInput.getText().toString())
            && oldPasswordInput.getText().toString().length() >= 6
            && !TextUtils.isEmpty(contentInput.getText().toString())
            && contentInput.getText().toString().length() >= 6
            && !TextUtils.isEmpty(confirmInput.getText().toString())
            && confirmInput.getText().toString().length() >= 6) {

            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }

    }
}
