/*
 * Base class for AppCompat screens. In onCreate it loads the text-size and read-mode settings,
 * registers the activity with MatchBoxActivityManager and may ask the server for update
 * information, depending on a stored last-check date. Network calls go through RequestManager with
 * a tag. Requests from postParamsRequest are tagged with the activity and cancelled in onDestroy,
 * while the update check is tagged with the application context so it can finish after the screen
 * is gone. The last-check date in SharePreferenceUtil is the state that checkUpdateOncePerDay and
 * requestUpdateCheck share.
 */
package cc.raltanix.app.ui.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.volley.StringParamsRequest;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity基类，共用一些activity必需的代码
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Text size and read mode; this class sets them only in onCreate.
     */
    protected int prefValueOne, prefValueTwo;

    private Context appContext;
    /**
     * Falls back to the manager's static context when getApplicationContext returns null; that
     * fallback is not cached, so the next call tries getApplicationContext again.
     */
    public Context getAppContext() {
        if (appContext == null) {
            appContext = this.getApplicationContext();
            if(appContext==null) {
                return MatchBoxActivityManager.appContext;
            }
        }
        return appContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取文字大小和阅读模式的设置
        appContext = this.getApplicationContext();
        // appContext is assigned just before these reads, so getAppContext returns it directly.
        prefValueOne = SharePreferenceUtil.getSettingTextSize(getAppContext());
        prefValueTwo = SharePreferenceUtil.getSettingReadMode(getAppContext());

        //将所有的activity加入管理列表
        MatchBoxActivityManager ctx = (MatchBoxActivityManager) this
                .getApplication();
        // Undone by removeActivity in onDestroy. The update check that follows runs on every
        // creation, but the stored date decides whether a request goes out.
        MatchBoxActivityManager.getInstance().addActivity(this);

        //当天首次检测更新
        checkUpdateOncePerDay();
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * post请求
     * @param params
     * @param listener
     * @param errorListener
     */
    public void postParamsRequest(Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Posts the parameters to the common host URL, and the caller's listeners receive the raw
        // string response.
        StringParamsRequest request = new StringParamsRequest(
                Request.Method.POST,
                HostUtils.getHostUrl(),
                listener,
                errorListener,
                params);

        //请求加入到请求队列并且打上Tag，便于后期cancel
        RequestManager.getInstance().addRequest(request, this);
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            showNetworkError(error);
        }
    };
    /**
     * 网络错误处理
     */
    protected void showNetworkError(VolleyError error) {
        // Only the three named error types get their own messages; every other error, null
        // included, gets the generic text.
        if (error instanceof TimeoutError) {
            showToastRes(R.string.http_error_msg_timeout);
        } else if (error instanceof ServerError) {
            showToastRes(R.string.http_error_msg_errorrequest);
        } else if (error instanceof NoConnectionError) {
            showToastRes(R.string.http_error_msg_nolink);
        } else {
            showToastRes(R.string.http_error);
        }
    }

    /**
     * 土司提示
     * @param msg
     */
    protected void showToast(String msg) {
        ToastUtil.showToast(getAppContext(), msg);
    }

    /**
     * 土司提示,通过资源id
     * @param resId
     */
    protected void showToastRes(int resId) {
        ToastUtil.showToast(getAppContext(), resId);
    }


    /**
     * 当天首次进入检测更新
     */
    private void checkUpdateOncePerDay() {
        // With no stored last date the request always goes out; otherwise DateTimeUtil decides
        // whether the stored date is old enough to check again.
        String todayDateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        final String lastDateStr = SharePreferenceUtil.getLastUpdateDate(getAppContext());

        //更新前的最后一次更新日期为空
        if(TextUtils.isEmpty(lastDateStr)) {
            requestUpdateCheck(todayDateStr, lastDateStr);
        }
        else {
            if(DateTimeUtil.isOverOneDayAgo(lastDateStr)) {
                requestUpdateCheck(todayDateStr, lastDateStr);
            }
        }

    }

    /**
     * 每天第一次进入请求更新信息
     * @param todayDateStr
     * @param lastDateStr
     */
    private void requestUpdateCheck(String todayDateStr, final String lastDateStr) {
        //更新日期
        SharePreferenceUtil.setLastUpdateDate(getAppContext(), todayDateStr);

        // Today's date is already stored before the request is sent, so activities created in the
        // meantime skip their own check; each failure path below writes lastDateStr back, so the
        // next creation tries again.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "getUpdated");
        params.put("type", GlobalVariable.getInstance().getPushPlatform());

        //请求检测更新
        StringParamsRequest request = new StringParamsRequest(
                Request.Method.POST,
                HostUtils.getHostUrl(),
                new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonStr) {
                MJsonUtil.fromJsonAsync(jsonStr, ActionReturn.class, new MJsonUtil.MJsonCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // Only a result of "1" keeps today's date; any other value restores the
                        // previous date, so the next activity creation checks again.
                        ActionReturn result = (ActionReturn) o;

                        //结果不为"1"时恢复上次的更新日期
                        if(!result.getData().getResult().equals("1")) {
                            SharePreferenceUtil.setLastUpdateDate(getAppContext(), lastDateStr);
                        }
                    }
                    //更新失败
                    @Override
                    public void onFailure(int resid, String msg) {
                        // A parse failure also restores the previous date.
                        SharePreferenceUtil.setLastUpdateDate(getAppContext(), lastDateStr);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //请求失败，恢复上次的更新日期
                SharePreferenceUtil.setLastUpdateDate(getAppContext(), lastDateStr);
            }
        }, params);

        //以应用Context为Tag，Activity销毁时不取消此请求
        RequestManager.getInstance().addRequest(request, getAppContext());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Activity生命周期结束时，取消队列中所有Tag为activity的请求
        RequestManager.getInstance().cancelAll(this);

        // Matches the addActivity call in onCreate, so the manager does not keep destroyed
        // activities.
        MatchBoxActivityManager ctx = (MatchBoxActivityManager) this
                .getApplication();
        MatchBoxActivityManager.getInstance().removeActivity(this);
    }

}
