/*
 * Shows the report-finished screen: after applying the theme and building the title bar, it puts a
 * finish button on the right, the content layout and the report title, and a tap on that button
 * closes the activity.
 */
package im.ui.activity;

import android.os.Bundle;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.utils.NightModeUtils;

public class ChattingReportSuccessActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTheme(NightModeUtils.getInstance().getThemeRes());
        initTitleBar();
        setRightButtonText(getString(R.string.common_finish));
        setContentLayout(R.layout.activity_report_finish);
        setTitleText(getString(R.string.popwin_user_more_report));
    }

    @Override
    protected void onRightButtonClick() {
        this.finish();
    }
}
