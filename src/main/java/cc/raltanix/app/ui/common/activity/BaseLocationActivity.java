/*
 * Builds its title bar lazily and wraps each content layout in it; left and right bar clicks reach
 * onLeftClick and onRightClick, which subclasses override. startLocation makes one location client
 * on its first call, with this activity as listener. onPause stops the client and onDestroy
 * releases it. A fix that arrives goes to onLocationChanged, which does nothing here.
 */
package cc.raltanix.app.ui.common.activity;

import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.models.LocationBean;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * Title-bar screen that asks for the device's location. startLocation requests a fix; it arrives
 * in onLocationChanged, where the subclass keeps it in locationBean.
 */
public class BaseLocationActivity extends BaseActivity implements AMapLocationListener {

    protected LocationBean locationBean;
    /**
     * These three stay null until getTitleBarFrame first runs, for example through setContentView
     * or one of the setters below.
     */
    protected View rightButton;
    protected TextView rightTextView;
    protected TextView titleView;
    private TitleBarFrame titleBarFrame;
    private AMapLocationClient locationClient;

    private TitleBarFrame getTitleBarFrame() {
        if (titleBarFrame == null) {
            titleBarFrame = new TitleBarFrame(this, new TitleBarFrame.ClickListener() {
                @Override
                public void onLeftButtonClick() {
                    onLeftClick();
                }

                @Override
                public void onRightButtonClick() {
                    onRightClick();
                }

                @Override
                public void onSecondRightButtonClick() {
                }
            });
            rightButton = titleBarFrame.rightButton;
            rightTextView = titleBarFrame.rightButton;
            titleView = titleBarFrame.titleView;
        }
        return titleBarFrame;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout goes into the title bar's frame first, and the frame's root then becomes the
        // activity content.
        getTitleBarFrame().setContent(layoutResID);
        super.setContentView(getTitleBarFrame().rootView);
    }

    public void setLeftText(String text) {
        getTitleBarFrame().setLeftText(text);
    }

    public void setRightText(String text) {
        getTitleBarFrame().setRightText(text);
    }

    public void setTopTitle(String title) {
        getTitleBarFrame().setTitle(title);
    }

    public void startLocation() {
        // The client is created once; later calls only start it again.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(this);
        }
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
    }

    protected void onLeftClick() {
        finish();
    }

    protected void onRightClick() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped on every pause and not restarted on resume, so a subclass calls startLocation
        // again when it needs a new fix.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
            // Cleared so that a startLocation after destroy builds a new client instead of using
            // the released one.
            locationClient = null;
        }
    }
}
