/*
 * Shows which of phone, WeChat, Weibo and QQ are bound to the current user and lets the user bind
 * or unbind each one. refreshBindState reloads the server's list into the four bind fields. Until
 * a load is handled without throwing, bindListLoaded stays false, and every click, bind or unbind
 * only triggers another reload. Tapping a bound row asks for confirmation and then unbinds. An
 * unbound phone row opens BindPhoneActivity; an unbound social row starts ShareSDK authorization,
 * and its onComplete binds the returned account. A phone is bound when the extras written by start
 * arrive through onNewIntent.
 */
package login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.HcuserInfo;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.ui.common.activity.BaseTitleBarResizeActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import login.net.AccountCom;
import login.net.CommonErrorListener;
import login.net.bean.AccountBindListBean;
import login.ui.widgets.LoginCallback;
import login.ui.widgets.ThridLoginView;
import login.utils.LoginUtils;

/**
 * 绑定账户
 */
public class BindActivity extends BaseTitleBarResizeActivity implements ThridLoginView.ShareSdkPlatformActionListener {

    /**
     * Filled in by the view injector during onCreate.
     */
    TextView tvDataPhone;
    RelativeLayout rlPhone;
    TextView tvDataWechat;
    RelativeLayout rlWechat;
    TextView tvDataWeibo;
    RelativeLayout rlWeibo;
    TextView tvDataQq;
    RelativeLayout rlQq;

    /**
     * Intent extra keys shared by start and onNewIntent.
     */
    public static String KEY_AREA_CODE = "area_code";
    public static String KEY_PHONE = "phone";
    public static String KEY_PASSWORD = "password";

    /**
     * Values from the latest intent handled by onNewIntent; onCreate does not read them.
     */
    private String areaCode, phone, password;

    /**
     * Entries from the latest bind list; null means that account type is not bound, and its row
     * then shows empty text.
     */
    private AccountBindListBean.DataEntity.BindEntity phoneBind, wechatBind, weiboBind, qqBind;

    /**
     * Set once a bind-list response has been handled; nothing here sets it back to false.
     */
    private boolean bindListLoaded = false;

    private LoginCallback loginCallback;

    /**
     * One dialog reused by showLoading and hideLoading, separate from the one that loadBindList
     * shows.
     */
    private DialogUtil.CustomLoadingDialog loadingDialog;

    public static void start(Context context, final String areaCode, final String phone, final String password) {
        Intent intent = new Intent();
        intent.setClass(context, BindActivity.class);
        // NEW_TASK lets a context that is not an Activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_PHONE, phone);
        intent.putExtra(KEY_AREA_CODE, areaCode);
        intent.putExtra(KEY_PASSWORD, password);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the inflated layout uses the night-mode
        // theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_bind);
        // Views have to be injected before refreshBindState writes to the text views.
        ButterKnife.inject(this);

        setTitleText(getString(R.string.register_bind));
        setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());

        refreshBindState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            areaCode = intent.getStringExtra(KEY_AREA_CODE);
            phone = intent.getStringExtra(KEY_PHONE);
            password = intent.getStringExtra(KEY_PASSWORD);
            // Phone binding runs only when all three extras are non-empty; the phone number is
            // sent as the target id, with no nickname.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(areaCode)
                    && !TextUtils.isEmpty(password)) {
                bindAccount(LoginUtils.getPhoneType(), phone,
                        GlobalVariable.getInstance().getUserId(), null, password, areaCode);
            }
        }
    }

    private void refreshBindState() {

        // Only rows whose bind is null are cleared; bound rows keep their text until the reload
        // rewrites them.
        if (phoneBind == null) {
            tvDataPhone.setText("");
        }
        if (wechatBind == null) {
            tvDataWechat.setText("");
        }
        if (weiboBind == null) {
            tvDataWeibo.setText("");
        }
        if (qqBind == null) {
            tvDataQq.setText("");
        }

        // Created on the first refresh, so the ShareSDK callback exists before any row click
        // authorizes.
        if (loginCallback == null) {
            loginCallback = new LoginCallback(this);
            loginCallback.setPlatformActionListener(this);
        }

        // The list is reloaded on every refresh, including after each successful bind or unbind.
        loadBindList(GlobalVariable.getInstance().getUserId());
    }


    private void loadBindList(final String userId) {
        // With no user id no request is made and bindListLoaded stays false, so each click just
        // calls back into this refresh.
        if (!TextUtils.isEmpty(userId)) {

            final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showLoadingDialog(this,
                    new DialogUtil.DialogCancelListener() {
                @Override
                public void onCancel() {
                    // Cancelling the dialog cancels requests keyed by this activity, which is also
                    // the first argument passed to AccountCom.
                    RequestManager.getInstance().cancelAll((Object) BindActivity.this);
                }
            });

            AccountCom.requestBindList(this, userId, new Response.Listener<AccountBindListBean>() {

                @Override
                public void onResponse(AccountBindListBean response) {
                    handleBindList(response);
                }

                public void handleBindList(AccountBindListBean response) {
                    // The dialog is dismissed before parsing, so a parse failure cannot leave it
                    // open.
                    dismissListener.dismiss();
                    try {

                        // A null response leaves every bind field as it was, but still marks the
                        // list as loaded.
                        if (response != null) {

                            // Every bind is reset here and set again only from the list's entries.
                            phoneBind = qqBind = wechatBind = weiboBind = null;

                            // A missing data or list object throws here; the catch below prints it
                            // and bindListLoaded stays false.
                            List<AccountBindListBean.DataEntity.BindEntity> binds = response.getData().getList();

                            // Entries whose target matches none of the four types are skipped;
                            // when two entries share a type, the later one wins.
                            for (AccountBindListBean.DataEntity.BindEntity entity : binds) {
                                if (LoginUtils.isPhoneLogin(entity.getTarget())) {
                                    tvDataPhone.setText(entity.getMobile());
                                    phoneBind = entity;

                                    // With a phone bound, the session's token is kept stored (hasCachedToken).
                                    LoginUtils.saveCredentials(GlobalVariable.getInstance().getUserId(), GlobalVariable.getInstance().getToken());

                                } else if (LoginUtils.isSinaPlatform(entity.getTarget())) {
                                    tvDataWeibo.setText(entity.getTarget_name());
                                    weiboBind = entity;
                                } else if (LoginUtils.isTencentPlatform(entity.getTarget())) {
                                    tvDataQq.setText(entity.getTarget_name());
                                    qqBind = entity;
                                } else if (LoginUtils.isWeixinPlatform(entity.getTarget())) {
                                    tvDataWechat.setText(entity.getTarget_name());
                                    wechatBind = entity;
                                }
                            }

                            // 未绑定手机清除标识
                            if (phoneBind == null) {
                                tvDataPhone.setText("");
                                LoginUtils.clearToken();
                            }
                        }

                        // Reached only when the loop finishes without throwing.
                        bindListLoaded = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The shared error handler reports the failure; bindListLoaded is not changed,
                    // so the next click retries the load.
                    new CommonErrorListener(BindActivity.this).onErrorResponse(error);
                    dismissListener.dismiss();
                }
            });
        }
    }

    /**
     * 绑定第三方
     */
    private void bindAccountShort(final String target, final String targetId, final String userId, final String nickName) {
        // Third-party binds carry no password and no area code.
        bindAccount(target, targetId, userId, nickName, null, null);
    }

    /**
     * 绑定
     */
    private void bindAccount(final String target, final String targetId, final String userId,
                             final String nickName, final String password, final String areaCode) {

        // Without a loaded list the bind is dropped, not queued, and the list is reloaded instead.
        if (!bindListLoaded) {
            refreshBindState();
            return;
        }

        if (!TextUtils.isEmpty(userId)) {

            // Loading is shown before the request and hidden first in both callbacks.
            showLoading();

            AccountCom.bind(this, target, targetId, userId, nickName, password, areaCode, new Response.Listener<ActionReturn>() {

                @Override
                public void onResponse(ActionReturn response) {
                    handleActionReturn(response);
                }

                public void handleActionReturn(ActionReturn response) {

                    hideLoading();

                    try {
                        // Success means a result of exactly "1"; anything else, including missing
                        // data, shows the server's error message. A null response throws and is
                        // only printed.
                        if (response.getData() != null && "1".equals(response.getData().getResult())) {

                            ToastUtil.showToast(BindActivity.this, response.getData().getMessage());
                            // The refresh re-reads the list from the server instead of setting the
                            // bind field locally.
                            refreshBindState();
                        } else {
                            ToastUtil.showToast(BindActivity.this, response.getError_msg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    new CommonErrorListener(BindActivity.this).onErrorResponse(error);

                    hideLoading();
                }
            });
        }
    }

    /**
     * 取消绑定第三方
     */
    private void unbindThirdParty(final String target, final String targetId, final String userId) {
        // Third-party unbinds send no area code.
        unbindAccount(target, targetId, null, userId);
    }

    /**
     * 取消绑定
     */
    private void unbindAccount(final String target, final String targetId, final String areaCode, final String userId) {

        if (!bindListLoaded) {
            refreshBindState();
            return;
        }

        if (!TextUtils.isEmpty(userId)) {

            showLoading();

            AccountCom.unbind(this, target, targetId, areaCode, userId, new Response.Listener<ActionReturn>() {

                @Override
                public void onResponse(ActionReturn response) {
                    handleActionReturn(response);
                }

                public void handleActionReturn(ActionReturn response) {
                    hideLoading();

                    try {
                        if (response.getData() != null && "1".equals(response.getData().getResult())) {
                            ToastUtil.showToast(BindActivity.this, response.getData().getMessage());

                            // The matching bind field is cleared before the refresh so its row
                            // empties at once; the reload then sets it again from the server's
                            // list.
                            if (LoginUtils.isWeixinPlatform(target)) {
                                wechatBind = null;
                            } else if (LoginUtils.isTencentPlatform(target)) {
                                qqBind = null;
                            } else if (LoginUtils.isSinaPlatform(target)) {
                                weiboBind = null;
                            } else if (LoginUtils.isPhoneLogin(target)) {
                                phoneBind = null;
                                // Unbinding the phone also clears the stored token, the same as
                                // handleBindList does when no phone entry is found.
                                LoginUtils.clearToken();
                            }

                            refreshBindState();

                        } else {
                            ToastUtil.showToast(BindActivity.this, response.getError_msg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    new CommonErrorListener(BindActivity.this).onErrorResponse(error);

                    hideLoading();
                }
            });
        }
    }

    private void showLoading() {
        // Skipped while the activity is finishing, so no dialog is shown on a closing screen.
        if (!isFinishing()) {
            if (loadingDialog == null) {
                // Created once with no cancel listener, so cancelling it does not cancel the
                // request.
                loadingDialog = DialogUtil.createLoadingDialog((Context) this, (DialogUtil.DialogCancelListener) null);
            }
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * 手机绑定点击事件
     */
    public void onPhoneClick() {

        if (!bindListLoaded) {
            refreshBindState();
            return;
        }

        if (phoneBind != null) {
            showUnbindConfirm(new DialogUtil.DialogClickListener() {

                @Override
                public void onConfirm() {
                    // A phone unbind sends the mobile number as the target id, together with its
                    // area code.
                    unbindAccount(phoneBind.getTarget(), phoneBind.getMobile(),
                            phoneBind.getAreacode(), GlobalVariable.getInstance().getUserId());
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            BindPhoneActivity.start(this);
        }
    }

    /**
     * 微信绑定点击事件
     */
    public void onWechatClick() {

        if (!bindListLoaded) {
            refreshBindState();
            return;
        }

        if (wechatBind != null) {
            showUnbindConfirm(new DialogUtil.DialogClickListener() {

                @Override
                public void onConfirm() {
                    unbindThirdParty(wechatBind.getTarget(), wechatBind.getTarget_id(),
                            GlobalVariable.getInstance().getUserId());
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            // Loading stays up during authorization. onError and onCancel hide it; onComplete
            // leads to bindAccount, which shows and later hides the same dialog.
            showLoading();
            // loginCallback is already set here, because refreshBindState runs in onCreate.
            loginCallback.authorize(ShareSDK.getPlatform(Wechat.NAME));
        }
    }

    /**
     * 微博绑定点击事件
     */
    public void onWeiboClick() {

        if (!bindListLoaded) {
            refreshBindState();
            return;
        }

        if (weiboBind != null) {
            showUnbindConfirm(new DialogUtil.DialogClickListener() {

                @Override
                public void onConfirm() {
                    unbindThirdParty(weiboBind.getTarget(), weiboBind.getTarget_id(),
                            GlobalVariable.getInstance().getUserId());
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            showLoading();
            loginCallback.authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
        }
    }

    /**
     * qq绑定点击事件
     */
    public void onQqClick() {

        if (!bindListLoaded) {
            refreshBindState();
            return;
        }

        if (qqBind != null) {
            showUnbindConfirm(new DialogUtil.DialogClickListener() {

                @Override
                public void onConfirm() {
                    unbindThirdParty(qqBind.getTarget(), qqBind.getTarget_id(),
                            GlobalVariable.getInstance().getUserId());
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            showLoading();
            loginCallback.authorize(ShareSDK.getPlatform(QZone.NAME));
        }
    }

    // 显示取消绑定提示
    private void showUnbindConfirm(DialogUtil.DialogClickListener listener) {
        // Title only, with no message; the last two strings are the cancel and confirm labels.
        DialogUtil.showConfirmDialog(this, listener, getString(R.string.register_unbind_title), null,
                getString(R.string.common_canal), getString(R.string.common_enter));
    }

    // 登录
    @Override
    public void onLoginStart() {
    }

    // 第三方登录结果回调
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

        // The platform's user info supplies the token id, used as the bind target id, and the user
        // name, used as the nickname.
        HcuserInfo huserInfo = new HcuserInfo(platform, hashMap);

        bindAccountShort(LoginUtils.getPlatformType(platform), huserInfo.getTokenId(),
                GlobalVariable.getInstance().getUserId(), huserInfo.getUserName());
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Both failure callbacks only hide the loading dialog; nothing gets bound.
        hideLoading();
        LoginUtils.showLoginError(this, throwable);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        hideLoading();
    }
}
