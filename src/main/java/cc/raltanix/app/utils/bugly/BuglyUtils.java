/*
 * Attaches the stored login identity to crash reports. It reads user id, user name and login type
 * from the person preferences and records each one as its own key. It also sets a combined crash
 * user id. It does nothing while the application context is null.
 */
package cc.raltanix.app.utils.bugly;

import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyUtils {
    public static void setCrashUserInfo(){
        if(MatchBoxActivityManager.appContext!=null){
            SharePreferencePersonUtil pUtil = new SharePreferencePersonUtil(MatchBoxActivityManager.appContext);
            CrashReport.putUserData(MatchBoxActivityManager.appContext,"userid",pUtil.getUserId());
            CrashReport.putUserData(MatchBoxActivityManager.appContext,"username",pUtil.getUserName());
            CrashReport.putUserData(MatchBoxActivityManager.appContext,"logintype",pUtil.getLoginType() +"");
            // Builds "type,id,name", writing an empty id or name as nothing, so login type 2, id
            // "u1" and no name give "2,u1,".
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(pUtil.getLoginType()).append(",");
            sBuffer.append(TextUtils.isEmpty(pUtil.getUserId())?"":pUtil.getUserId()).append(",");
            sBuffer.append(TextUtils.isEmpty(pUtil.getUserName())?"":pUtil.getUserName());
            CrashReport.setUserId(sBuffer.toString());
        }
    }
}
