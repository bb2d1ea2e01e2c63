/*
 * Draws a tab strip that follows a ViewPager. setViewPager builds one equal-width title per
 * adapter page inside a horizontal LinearLayout and records them in tabViews. It also registers a
 * page listener, replacing the one it added before. That listener stores the scrolled page and
 * fraction and invalidates the view. onDraw then uses them to draw a 2 dp orange bar along the
 * bottom, sliding from the current tab toward the next. A tap on a title calls setCurrentItem on
 * the pager.
 */
package cc.raltanix.app.view.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip for a ViewPager: one title per page (the adapter's page titles), an underline under
 * the current tab that follows the scroll, and a tap on a title selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Title views in page order, for callers that colour the tabs themselves.
     */
    public final List<TextView> tabViews = new ArrayList<TextView>();

    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * The page the pager reports as scrolled; with scrollOffset it places the underline.
     */
    private int scrollPosition;
    private float scrollOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the view's width so the weight-1 tabs share it evenly instead of
        // wrapping their text.
        setFillViewport(true);
        // HorizontalScrollView skips onDraw by default; without this the underline would never be
        // drawn.
        setWillNotDraw(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(Color.rgb(0xff, 0x98, 0x00));
    }

    public void setViewPager(ViewPager pager) {
        // Detaches the earlier listener so a previously set pager no longer moves this underline.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        tabStrip.removeAllViews();
        tabViews.clear();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter yields no tabs, and onDraw then draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time; the tabs are rebuilt on every setViewPager,
                    // so this is always the pager they were made for.
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab the same share of the strip.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollPosition = position;
                scrollOffset = positionOffset;
                invalidate();
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        // Places the bar under the current page before any scroll event arrives.
        scrollPosition = pager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabStrip.getChildCount() == 0) {
            return;
        }
        // Clamped to the last tab in case the stored position is beyond the tabs now present.
        View current = tabStrip.getChildAt(Math.min(scrollPosition, tabStrip.getChildCount() - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // Between pages the bar blends the two tabs' edges. Example: current tab 0–100, next
        // 100–200, offset 0.25 gives left 25 and right 125.
        if (scrollOffset > 0 && scrollPosition + 1 < tabStrip.getChildCount()) {
            View next = tabStrip.getChildAt(scrollPosition + 1);
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        // 2 dp in pixels, e.g. 6 px at density 3, drawn flush with the bottom edge.
        float thickness = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - thickness, right, getHeight(), indicatorPaint);
    }
}
