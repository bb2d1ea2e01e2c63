/*
 * Sends single profile fields to the server for edit screens and returns the edited pair to the
 * caller. startEditActivity puts type and value into the intent that readIntentExtras later copies
 * into the public fields. Every update helper funnels into sendUpdate, which posts through
 * UpdateCom with the signed-in user id. A response goes to onUpdateResponse, which may store a new
 * token before finishWithResult replies with code 20. A network failure goes to onUpdateError.
 */
package cc.raltanix.app.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.com.user.UpdateCom;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 用于编辑Profile头像，用户名，性别等所继承的Activty
 */
public abstract class PersonProfileBaseActivity extends BaseTitleBarActivity {

    /**
     * Subclasses call this in onCreate before they use type or value. Both stay null when the
     * extras were not set.
     */
    protected void readIntentExtras() {
        type = getIntent().getStringExtra("type");
        value = getIntent().getStringExtra("value");
    }

    public String type = null;
    public String value = null;

    /**
     * 编辑Profile的启动函数
     *
     * @param old Activity 请传入现在所在的Activity
     */
    public static void startEditActivity(Activity old, String type, String value, Class newActivity) {
        // The extras use the keys that readIntentExtras reads. The caller sees request code 10,
        // and a successful edit replies with result code 20.
        Intent intent = new Intent(old, newActivity);
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        old.startActivityForResult(intent, 10);
    }

    // ================================ PROFILE CHANGE ==========================================

    protected void updateAvatar(String fileName) {
        // Avatar updates go without a progress dialog, while every other field shows one.
        sendUpdate("avatar", fileName, false);
    }

    protected void updateSex(String newSex) {
        updateField("sex", newSex);
    }

    protected void updateEmotion(String value) {
        updateField("emotion", value);
    }

    protected void updateUsername(String value) {
        updateField("username", value);
    }

    protected void updateEmail(String value) {
        updateField("email", value);
    }

    protected void updateMobile(String value) {
        updateField("mobile", value);
    }

    protected void updateCity(String value) {
        updateField("city", value);
    }


    private void updateField(final String type, final String value) {
        sendUpdate(type, value, true);
    }

    /**
     * 通用的信息更新协议<br>
     *
     * @param type        关键字段名
     * @param value       关键字段值，可以是文件名，或者用户名，性别等普通值
     * @param dialogShown 是否显示dialog
     */
    private void sendUpdate(final String type, final String value, final boolean dialogShown) {
        // An empty type throws, while an empty value returns silently with no request and no
        // message. Inside this method, type and value are the parameters, which hide the public
        // fields of the same names.
        if (TextUtils.isEmpty(type)) {
            throw new NullPointerException("PersonProfileBaseActivity type cannot be null");
        }

        if (TextUtils.isEmpty(value)) return;

        // dismissListener is null when no dialog is shown, which is why both callbacks check it
        // before dismissing.
        final DialogUtil.DialogDismissListener dismissListener = dialogShown ? DialogUtil.showProgressDialog(this, new DialogUtil.DialogCancelListener() {
            @Override
            public void onCancel() {
                RequestManager.getInstance().cancelAll((Object) PersonProfileBaseActivity.this);
            }
        }) : null;

        UpdateCom.updateProfile(this, getLoginUserId(), type, value,
            // onSuccess
            new Response.Listener<ActionReturn>() {
                @Override
                public void onResponse(ActionReturn result) {
                    if (dialogShown && dismissListener != null) dismissListener.dismiss();
                    onUpdateResponse(result, type, value);
                }
            },
            // onError
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (dialogShown && dismissListener != null) dismissListener.dismiss();
                    onUpdateError(error, type, value);
                }
            });
    }


    public void finishWithResult(String type, String value) {
        Intent data = new Intent();
        data.putExtra("type", type);
        data.putExtra("value", value);
        // The caller reads type and value from these extras under result code 20.
        setResult(20, data);
        finish();
        showToast(getString(R.string.common_modifi_success));
    }


    /**
     * 通用修改结果的成功
     */
    public void onUpdateResponse(ActionReturn actionReturn, String type, String value) {
        // A null reply is ignored with no message. Example: a successful reply with a non-empty
        // token_key stores that token in GlobalVariable and then finishes; with an empty token_key
        // it just finishes.
        if (actionReturn != null) {
            if (actionReturn.isSuccess()) {
                // 更新 TOKEN
                if (!TextUtils.isEmpty(actionReturn.getData().getToken_key())) {
                    GlobalVariable.getInstance().setToken(actionReturn.getData().getToken_key());
                }

                finishWithResult(type, value);

            } else {
                showToast(actionReturn.getError_msg());
            }
        }
    }

    /**
     * 通用修改结果失败返回
     */
    public void onUpdateError(VolleyError error, String type, String value) {
        // Every network error gets the same failure toast. This method is public, so subclasses
        // can override it.
        showToast(getString(R.string.common_modifi_failed));
    }

}
