/*
 * Stand-in for the cloud SDK (com.avos.avoscloud): start-up and server time. Initializing keeps
 * the app context (files are stored under its files dir); there is no remote server.
 */
package com.avos.avoscloud;

import android.content.Context;

import com.avos.avoscloud.callback.AVServerDateCallback;

import java.util.Date;

public class AVOSCloud {

    public static void initialize(Context context, String applicationId, String clientKey) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (LocalCloud.context != application) {
            com.avos.avoscloud.im.v2.LocalIMServer.newProcess();
        }
        LocalCloud.context = application;
        LocalCloud.log("initialize " + applicationId);
    }

    public static void setDebugLogEnabled(boolean enabled) {
        LocalCloud.debugLog = enabled;
    }

    /** The in-process cloud's clock is this machine's clock. */
    public static void getServerDateInBackground(final AVServerDateCallback callback) {
        final Date now = new Date();
        LocalCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(now, null);
            }
        });
    }
}
