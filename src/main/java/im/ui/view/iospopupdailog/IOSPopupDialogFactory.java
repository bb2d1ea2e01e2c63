/*
 * create returns a small wrapper that holds the context; each showDialog call builds and shows a
 * new platform AlertDialog with a cancel button that only closes it and a confirm button that runs
 * the given action.
 */
package im.ui.view.iospopupdailog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cc.raltanix.app.R;

/**
 * The "stop following?" question asked before unfollowing someone.
 */
public class IOSPopupDialogFactory {

    public static UnfollowDialog create(Context context) {
        return new UnfollowDialog(context);
    }

    public static class UnfollowDialog {

        private final Context context;

        UnfollowDialog(Context context) {
            this.context = context;
        }

        /**
         * Shows the question; onConfirm runs only when the user confirms the unfollow.
         */
        public void showDialog(final Runnable onConfirm) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.views_unfollow_confirm)
                    .setNegativeButton(R.string.common_canal, null)
                    .setPositiveButton(R.string.views_unfollow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Called without a null check, so onConfirm must be non-null; it runs
                            // on the UI thread from the button click.
                            onConfirm.run();
                        }
                    })
                    .show();
        }
    }
}
