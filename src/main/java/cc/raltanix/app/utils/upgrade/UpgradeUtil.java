package cc.raltanix.app.utils.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.CheckVersionReturn;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.common.NotifyDailogActivity;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import login.net.bean.ForceUpdateBean;

/**
 * Forced updates and the in-app "update" link. A forced update the server sent is stored together
 * with the version code installed at that time, so it is still enforced on a start without network;
 * once another version is installed the stored one no longer applies.
 */
public class UpgradeUtil {

    private static final String PREFS = "raltanix_upgrade";
    private static final String KEY_FORCE_UPDATE = "force_update";
    private static final String KEY_FORCE_UPDATE_VERSION = "force_update_version";

    /** The stored forced update for the installed version, or null. */
    public static ForceUpdateBean getForceUpdateBean(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_FORCE_UPDATE, null);
        if (TextUtils.isEmpty(json)
                || !StringUtil.getVersionCode(context).equals(prefs.getString(KEY_FORCE_UPDATE_VERSION, null))) {
            return null;
        }
        return (ForceUpdateBean) MJsonUtil.fromJson(json, ForceUpdateBean.class);
    }

    /**
     * True when the bean asks for an update with a download address; such a bean is stored for
     * later starts of the installed version.
     */
    public static boolean needForceUpdate(Context context, ForceUpdateBean forceUpdate) {
        if (forceUpdate == null || TextUtils.isEmpty(forceUpdate.getUrl())) {
            return false;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_FORCE_UPDATE, MJsonUtil.toJson(forceUpdate))
                .putString(KEY_FORCE_UPDATE_VERSION, StringUtil.getVersionCode(context))
                .commit();
        return true;
    }

    /**
     * The "update" link: asks the server for the newest version (ac=getUpdated). A forced update
     * opens the update dialog; a newer version is downloaded and installed; otherwise the user is
     * told the installed version is the newest.
     */
    public static void checkUpdate(final Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "getUpdated");
        BaseCom.request(context, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                VersionAnswer answer = (VersionAnswer) MJsonUtil.fromJson(response, VersionAnswer.class);
                CheckVersionReturn.VersionData version = answer == null || answer.data == null ? null
                        : answer.data.getResult_data();
                int installed = StringUtil.parseIntSafe(StringUtil.getVersionCode(context));
                if (version == null || StringUtil.parseIntSafe(version.getCode()) <= installed) {
                    ToastUtil.showToast(context, R.string.upgrade_newest);
                    return;
                }
                if (context instanceof Activity && needForceUpdate(context, version.getUpgrade())) {
                    NotifyDailogActivity.showForceUpdate((Activity) context, version.getUpgrade());
                } else if (!TextUtils.isEmpty(version.getUrl())) {
                    downloadAndInstall(context, version.getUrl());
                } else if (version.getUpgrade() != null && !TextUtils.isEmpty(version.getUpgrade().getUrl())) {
                    downloadAndInstall(context, version.getUpgrade().getUrl());
                } else {
                    ToastUtil.showToast(context, R.string.upgrade_newest);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(context, R.string.http_error_msg_nolink);
            }
        });
    }

    private static void downloadAndInstall(final Context context, String url) {
        if (UpdateManager.isDownloading) {
            return;
        }
        ToastUtil.showToast(context, R.string.upgrade_downloading);
        UpdateManager.isDownloading = true;
        final UpdateManager updateManager = new UpdateManager(context, url);
        updateManager.setDownloadListener(new UpdateManager.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished() {
                updateManager.install();
            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(context, R.string.common_tryagain);
            }
        });
        updateManager.start();
    }

    /** The getUpdated answer: an action result whose result_data is the newest version. */
    private static class VersionAnswer {
        ActionReturn.ActionData<CheckVersionReturn.VersionData> data;
    }
}
