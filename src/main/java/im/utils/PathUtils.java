/*
 * Builds file paths under the external storage root for the crash log, IM images, IM audio and
 * temporary audio. Each getter first creates the directory through ensureDir and then appends the
 * file name.
 */
package im.utils;

import android.os.Environment;

import java.io.File;

public class PathUtils {

    private static String getExternalPath(String ending) {
        String root = Environment.getExternalStorageDirectory().getPath();
        // Inserts a separator, so ending must not start with one.
        return root + "/" + ending;
    }

    /**
     * Creates any missing parent directories and returns path unchanged, so the call can be
     * chained.
     */
    public static String ensureDir(String path) {
        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
        return path;
    }

    public static String getCrashLogPath() {
        return ensureDir(getExternalPath("DemoApp")) + "/crash" + ".log";
    }

    public static String getImagePath(String imageName) {
        return ensureDir(getExternalPath("DemoApp/imX/image")) + "/" + imageName;
    }

    public static String getAudioPath(String fileName) {
        return ensureDir(getExternalPath("DemoApp/imX/audio")) + "/" + fileName;
    }

    public static String createAudioTempPath() {
        // Each temporary audio name is "audio_" followed by Utils.uniqueName().
        return ensureDir(getExternalPath("DemoApp/imX/temp")) + "/audio_" + Utils.uniqueName();
    }
}
