// Stand-in for the photo picker's settings (me.crosswall.photo.pick.PickConfig): the Builder puts
// the settings in a Bundle under "extra_pick_bundle" and starts the picker activity for result with
// request code PICK_REQUEST_CODE (10).
package me.crosswall.photo.pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PickConfig {
    public static final int PICK_REQUEST_CODE = 10;
    public static final int MODE_SINGLE_PICK = 1;
    public static final int MODE_MULTIPLE_PICK = 2;
    public static final int DEFAULT_SPANCOUNT = 3;
    public static final int DEFAULT_PICKSIZE = 9;
    public static final boolean DEFAULT_ENABLE_CAMERA = true;
    public static final boolean DEFAULT_CURSOR_LOADER = true;

    public static final String EXTRA_PICK_BUNDLE = "extra_pick_bundle";
    public static final String EXTRA_SPAN_COUNT = "extra_span_count";
    public static final String EXTRA_PICK_MODE = "extra_pick_mode";
    public static final String EXTRA_MAX_SIZE = "extra_max_size";
    public static final String EXTRA_SHOW_GIF = "extra_show_gif";
    public static final String EXTRA_CHECK_IMAGE = "extra_check_image";
    public static final String EXTRA_CURSOR_LOADER = "extra_cursor_loader";
    public static final String EXTRA_ENABLE_CAMERA = "extra_enable_camera";

    public static class Builder {
        private final Activity activity;
        private final Bundle bundle = new Bundle();
        private Class<? extends Activity> pickActivity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder pickMode(int mode) {
            bundle.putInt(EXTRA_PICK_MODE, mode);
            return this;
        }

        public Builder maxPickSize(int size) {
            bundle.putInt(EXTRA_MAX_SIZE, size);
            return this;
        }

        public Builder spanCount(int count) {
            bundle.putInt(EXTRA_SPAN_COUNT, count);
            return this;
        }

        public Builder showGif(boolean show) {
            bundle.putBoolean(EXTRA_SHOW_GIF, show);
            return this;
        }

        public Builder checkImage(boolean check) {
            bundle.putBoolean(EXTRA_CHECK_IMAGE, check);
            return this;
        }

        public Builder useCursorLoader(boolean use) {
            bundle.putBoolean(EXTRA_CURSOR_LOADER, use);
            return this;
        }

        public Builder enableCamera(boolean enable) {
            bundle.putBoolean(EXTRA_ENABLE_CAMERA, enable);
            return this;
        }

        /** The activity that shows the picker. */
        public Builder setPickActivity(Class<? extends Activity> activityClass) {
            pickActivity = activityClass;
            return this;
        }

        /** Starts the picker; the result comes to the activity's onActivityResult. */
        public void build() {
            Intent intent = new Intent(activity, pickActivity);
            intent.putExtra(EXTRA_PICK_BUNDLE, bundle);
            activity.startActivityForResult(intent, PICK_REQUEST_CODE);
        }
    }
}
