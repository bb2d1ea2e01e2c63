// Stand-in for the Xiaomi push SDK's log switch (com.xiaomi.mipush.sdk.Logger): this stand-in
// writes no push log file, so turning the file log off leaves nothing to do.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class Logger {

    public static void disablePushFileLog(Context context) {
    }
}
