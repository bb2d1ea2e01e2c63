/*
 * Downloads an APK into one fixed file and hands it to the installer. The caller sets the progress
 * view and listener, then calls start, which streams the URL on a named background thread and
 * posts the percent text and the final result back to the main thread. cancel sets a volatile flag
 * that the read loop checks per buffer; the download's finally block then deletes the file, and
 * any already posted progress or result runnable skips its work. install opens the system
 * installer with a content URI on Android 7 and later.
 */
package cc.raltanix.app.utils.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK from the address the server gave, on a background thread,
 * showing the progress in percent, and hands the finished file to the system installer.
 */
public class UpdateManager {

    /** Raised while a download runs (set by the caller, see NotifyDailogActivity). */
    public static boolean isDownloading = false;

    /**
     * Each download overwrites the same file.
     */
    public static final String APK_NAME = "update.apk";

    public interface DownloadListener {
        void onStart();

        void onFinished();

        void onFailed();
    }

    private final Context context;
    private final String url;
    private final File apkFile;
    /**
     * Main looper, so listener callbacks and TextView updates run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView progressView;
    private DownloadListener downloadListener;
    /**
     * volatile because the download thread reads it while the main thread writes it.
     */
    private volatile boolean cancelled = false;

    public UpdateManager(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
        // getExternalFilesDir returns null when shared storage is not available.
        File dir = this.context.getExternalFilesDir(null);
        if (dir == null) {
            dir = this.context.getFilesDir();
        }
        this.apkFile = new File(dir, APK_NAME);
    }

    public void setProgressView(TextView progressView) {
        this.progressView = progressView;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void start() {
        // Reset so an instance that was cancelled can start again.
        cancelled = false;
        if (downloadListener != null) {
            downloadListener.onStart();
        }
        // Posted, so the 0% text appears after start returns.
        showProgress(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean finished = download();
                // The result goes through the main handler, so it runs after every progress update
                // already posted.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After cancel, neither onFinished nor onFailed is called.
                        if (cancelled) {
                            return;
                        }
                        // The flag is cleared here on completion; start itself does not raise it.
                        isDownloading = false;
                        if (downloadListener == null) {
                            return;
                        }
                        if (finished) {
                            downloadListener.onFinished();
                        } else {
                            downloadListener.onFailed();
                        }
                    }
                });
            }
        }, "apk-download").start();
    }

    /** Stops a running download; the partial file is removed. */
    public void cancel() {
        // The flag is read only between buffers, so a blocked read notices it only after it
        // returns or times out.
        cancelled = true;
        isDownloading = false;
    }

    /** Opens the system installer for the downloaded file. */
    public void install() {
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public File getApkFile() {
        return apkFile;
    }

    private boolean download() {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Any status outside 200 to 299 counts as failure.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            // getContentLength gives -1 when the length is unknown; then no percent is shown until
            // the final 100.
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(apkFile);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (cancelled) {
                    return false;
                }
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // Example: 4,915,200 of 9,830,400 bytes gives 50; multiplying before dividing,
                    // in long, avoids both overflow and truncation to 0.
                    int percent = (int) (done * 100 / total);
                    // Posts only when the whole percent changes, so at most about 101 updates.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        showProgress(percent);
                    }
                }
            }
            out.flush();
            showProgress(100);
            // An empty body counts as failure.
            return done > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
            // Runs after the streams are closed, so the file is no longer held open when it is
            // deleted.
            if (cancelled) {
                apkFile.delete();
            }
        }
    }

    /**
     * Called from the download thread; the TextView is touched only on the main thread, and not
     * after cancel.
     */
    private void showProgress(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressView != null && !cancelled) {
                    progressView.setText(percent + "%");
                }
            }
        });
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
