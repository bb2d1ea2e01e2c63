/*
 * Base fragment that supplies an application context, shows toasts, sends POST requests through
 * the shared RequestManager and keeps two setting values cached. onCreate stores the application
 * context and reads both settings before any other method here uses them. Requests are added
 * together with this fragment object, and onDestroy passes the same object to cancelAll, so this
 * fragment's requests can be cancelled together. Requests sent without their own error listener
 * use errorListener, which turns the Volley error type into one of four toast messages.
 */
package cc.raltanix.app.ui.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.volley.StringParamsRequest;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.ToastUtil;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.lang.reflect.Field;
import java.util.Map;

public class BaseFragment extends Fragment {
    /**
     * Application context, cached by onCreate or by the first getContext call that finds an
     * attached activity.
     */
    private Context appContext;
    /**
     * Text-size setting read in onCreate; isPrefOneChanged compares it with the stored value and
     * refreshPrefOne replaces it.
     */
    protected int cachedPrefOne;
    /**
     * Read-mode setting read in onCreate; isPrefTwoChanged compares it with the stored value and
     * refreshPrefTwo replaces it.
     */
    protected int cachedPrefTwo;
    /**
     * Default error handler for the two-argument sendRequest; an error that is not a timeout,
     * server error or missing connection gets the generic http_error message.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error instanceof TimeoutError) {
                showToast(R.string.http_error_msg_timeout);
            } else if (error instanceof ServerError) {
                showToast(R.string.http_error_msg_errorrequest);
            } else if (error instanceof NoConnectionError) {
                showToast(R.string.http_error_msg_nolink);
            } else {
                showToast(R.string.http_error);
            }
        }
    };

    /**
     * @return Return the Application Context object of this Fragment.
     */
    @Override
    public Context getContext() {
        // Until a context is cached, an attached fragment caches its activity's application
        // context; with no activity the static context from MatchBoxActivityManager is returned,
        // and caching is tried again on the next call.
        if (appContext == null) {
            if (getActivity() != null)
                appContext = getActivity().getApplicationContext();
            if (appContext == null) {
                return MatchBoxActivityManager.appContext;
            }
        }
        return appContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity is expected to be non-null here, since onCreate runs after the fragment is
        // attached.
        appContext = getActivity().getApplicationContext();

        // cache some setting preferences
        cachedPrefOne = SharePreferenceUtil.getSettingTextSize(appContext);
        cachedPrefTwo = SharePreferenceUtil.getSettingReadMode(appContext);
    }

    public void onRestoreState(Bundle savedInstanceState) {


    }

    public void onLoadData() {

    }

    /**
     * Both overloads go through getContext, so a toast can still use the static fallback context
     * when no activity is attached.
     */
    protected void showToast(String message) {
        ToastUtil.showToast(getContext(), message);
    }

    protected void showToast(int resId) {
        ToastUtil.showToast(getContext(), resId);
    }

    /**
     * Uses the fragment's errorListener, so failures show the standard error toast.
     */
    public void sendRequest(Map<String, String> requestParameterMap, Response.Listener<String> responseListener) {
        sendRequest(requestParameterMap, responseListener, errorListener);
    }

    /**
     * 发送一个普通请求
     *
     * @param requestParameterMap 请求参数
     * @param responseListener    请求成功的回调
     */
    public void sendRequest(Map<String, String> requestParameterMap, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        // Both sendRequest and sendPostRequest build the same POST request to HostUtils.getHost()
        // carrying the parameter map.
        StringParamsRequest stringRequest = new StringParamsRequest<String>(Request.Method.POST, HostUtils.getHost(), responseListener, errorListener, requestParameterMap);
        RequestManager.getInstance().addRequest(stringRequest, this);
    }

    /**
     * 发送一个post请求
     *
     * @param requestParameterMap 请求参数
     * @param responseListener    请求成功的回调
     */
    public void sendPostRequest(Map<String, String> requestParameterMap, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        StringParamsRequest stringRequest = new StringParamsRequest<String>(Request.Method.POST, HostUtils.getHost(), responseListener, errorListener, requestParameterMap);
        RequestManager.getInstance().addRequest(stringRequest, this);
    }

    /**
     * The code is ignored here and only the message is shown; subclasses can override to react to
     * the code.
     */
    protected void showErrorMessage(int code, String message) {
        showToast(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelAll gets the same fragment object that sendRequest handed to addRequest, so the
        // fragment's requests are cancelled as a group.
        RequestManager.getInstance().cancelAll(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, sets the support Fragment's private mChildFragmentManager field to null
        // by reflection; if the field is absent or cannot be written, the exception is rethrown as
        // a RuntimeException out of onDetach.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True when the stored text-size setting differs from the value cached at onCreate or at the
     * last refreshPrefOne call.
     */
    protected boolean isPrefOneChanged() {
        return cachedPrefOne != SharePreferenceUtil.getSettingTextSize(getContext());
    }

    protected void refreshPrefOne() {
        cachedPrefOne = SharePreferenceUtil.getSettingTextSize(getContext());
    }

    /**
     * True when the stored read-mode setting differs from the value cached at onCreate or at the
     * last refreshPrefTwo call.
     */
    protected boolean isPrefTwoChanged() {
        return cachedPrefTwo != SharePreferenceUtil.getSettingReadMode(getContext());
    }

    protected void refreshPrefTwo() {
        cachedPrefTwo = SharePreferenceUtil.getSettingReadMode(getContext());
    }
}
