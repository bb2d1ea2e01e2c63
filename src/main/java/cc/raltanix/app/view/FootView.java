/*
 * Footer row with a small spinner and a status line; setLoadState is its only input, and the
 * spinner shows only while loading.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.raltanix.app.R;

/**
 * List footer that shows the paging state: loading, more to load, or nothing more.
 */
public class FootView extends LinearLayout {

    public enum LoadState {
        LOADSTART, LOADCOMPLETE, LOADNOMORE
    }

    private final ProgressBar progressBar;
    private final TextView stateText;

    public FootView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, truncated; at density 2 this is 24 px, with half of that between
        // spinner and text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        stateText = new TextView(context);
        stateText.setPadding(padding / 2, 0, 0, 0);
        addView(stateText);
        // A new footer starts idle: no spinner, and the load-more text.
        setLoadState(LoadState.LOADCOMPLETE);
    }

    public void setLoadState(LoadState state) {
        progressBar.setVisibility(state == LoadState.LOADSTART ? VISIBLE : GONE);
        switch (state) {
            case LOADSTART:
                stateText.setText(R.string.views_loading);
                break;
            case LOADNOMORE:
                stateText.setText(R.string.views_no_more);
                break;
            // LOADCOMPLETE lands here, meaning more can be loaded.
            default:
                stateText.setText(R.string.views_load_more);
                break;
        }
    }
}
