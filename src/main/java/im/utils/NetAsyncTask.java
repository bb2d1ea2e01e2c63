package im.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs doInBack off the main thread and hands any exception it throws to onPost on the main
 * thread (null when it succeeded). Optionally shows a progress dialog meanwhile.
 */
public abstract class NetAsyncTask extends AsyncTask<Void, Void, Exception> {

    private final Context context;
    private final boolean showDialog;
    private ProgressDialog dialog;

    protected NetAsyncTask(Context context, boolean showDialog) {
        this.context = context;
        this.showDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            doInBack();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception e) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        onPost(e);
    }

    protected abstract void doInBack() throws Exception;

    protected abstract void onPost(Exception e);
}
