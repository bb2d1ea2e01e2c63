// Stand-in for the maker's A/B-test utility (com.abtest.utils.ABUtils): no experiments are served,
// so every user stays on the app's default variant; init only logs.
package com.abtest.utils;

import android.content.Context;
import android.util.Log;

public class ABUtils {

    public static void init(Context context) {
        Log.d("ABUtils", "no experiments for " + context.getPackageName());
    }
}
