// Stand-in for the maker's hook runtime (bootstrap.hook.core): with no hooks installed there is
// nothing to refresh; the call is logged.
package bootstrap.hook.core;

import android.util.Log;

public class HookRuntime {
    static final String TAG = "HookRuntime";

    public static void refresh() {
        Log.d(TAG, "refresh");
    }
}
