package cc.raltanix.app.ui.common.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * Fragment-holding title-bar screen whose layout shrinks above the soft keyboard. The title can
 * be replaced by a view of the screen's own.
 */
public class BaseTitleBarResizeFragmentActivity extends BaseTitleBarFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setHeaderCenter(View view) {
        getTitleBarFrame().setCenterView(view);
    }
}
