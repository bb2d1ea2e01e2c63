package cc.raltanix.app.ui.common.activity;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * Title-bar screen whose layout shrinks above the soft keyboard, for screens with text input.
 */
public class BaseTitleBarResizeActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
