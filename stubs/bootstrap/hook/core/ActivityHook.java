// Stand-in for the maker's activity hook tooling (bootstrap.hook.core): no hooks are installed here;
// attach only logs which activity asked for them.
package bootstrap.hook.core;

import android.app.Activity;
import android.util.Log;

public class ActivityHook {

    public static void attach(Activity activity) {
        Log.d(HookRuntime.TAG, "attach " + activity.getClass().getName());
    }
}
