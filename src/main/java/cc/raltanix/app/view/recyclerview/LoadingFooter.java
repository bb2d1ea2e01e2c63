package cc.raltanix.app.view.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.raltanix.app.R;

/**
 * Footer row of a paged RecyclerView. Its state is also the paging state its owner reads:
 * Normal (idle), Loading (a page is being fetched) and TheEnd (no more pages).
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, Loading, TheEnd
    }

    private State state = State.Normal;
    private final ProgressBar progressBar;
    private final TextView stateText;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        stateText = new TextView(context);
        stateText.setPadding(padding / 2, 0, 0, 0);
        addView(stateText);
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        setState(state, true);
    }

    /**
     * @param showView false hides the footer while keeping the state
     */
    public void setState(State state, boolean showView) {
        this.state = state;
        setVisibility(showView ? VISIBLE : GONE);
        progressBar.setVisibility(state == State.Loading ? VISIBLE : GONE);
        switch (state) {
            case Loading:
                stateText.setText(R.string.views_loading);
                break;
            case TheEnd:
                stateText.setText(R.string.views_no_more);
                break;
            default:
                stateText.setText("");
                break;
        }
    }
}
