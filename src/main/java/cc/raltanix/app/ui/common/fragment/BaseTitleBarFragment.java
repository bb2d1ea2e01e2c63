/*
 * Title-bar base fragment: bindViews finds the bar's left, center and right parts in an inflated
 * layout, shows the bottom bar and wires left and right clicks to onLeftClick and onRightClick.
 * The side and title setters re-run adjustCenterWidth, which sizes the center so it stays centered
 * between the wider side and its mirror, and onResume runs it once more. Setters return early when
 * bindViews found no matching view, except setTitleBackground and setCenterView, which need their
 * views to exist.
 */
package cc.raltanix.app.ui.common.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;

/**
 * This fragment contains a standard title bar: left, center, right.
 */
public class BaseTitleBarFragment extends BaseFragment {
    protected RelativeLayout bottomBar, centerLayout, leftLayout, rightLayout;
    protected TextView leftText, titleText, rightText;
    /**
     * Extra width in dp taken off the center, on top of the room reserved for the sides.
     */
    private int sidePaddingDp = 20;

    @Override
    public void onResume() {
        // Runs before super.onResume so the center width follows the current side contents each
        // time the fragment resumes.
        adjustCenterWidth();
        super.onResume();
    }

    /**
     * Must be called with the inflated view before any setter; otherwise the fields stay null,
     * most setters return early, and setTitleBackground or setCenterView throw a
     * NullPointerException.
     */
    public void bindViews(View view) {
        bottomBar = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        centerLayout = (RelativeLayout) view.findViewById(R.id.rl_center);
        leftLayout = (RelativeLayout) view.findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) view.findViewById(R.id.rl_right);
        leftText = (TextView) view.findViewById(R.id.tv_left);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        rightText = (TextView) view.findViewById(R.id.tv_right);
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        bindClickListeners();
    }

    public void hideLeft() {
        if (leftLayout == null || leftText == null) {
            return;
        }
        leftLayout.setVisibility(View.GONE);
    }

    public void setLeftIcon(int resId) {
        if (leftLayout == null || leftText == null) {
            return;
        }

        leftLayout.setVisibility(View.VISIBLE);
        leftText.setBackgroundResource(resId);
        adjustCenterWidth();
    }

    public void setLeftText(String text) {
        if (leftLayout == null || leftText == null) {
            return;
        }
        // Only text mode sets a left padding, taken from the dimens_12 resource.
        int leftPadding = (int) getContext().getResources().getDimension(R.dimen.dimens_12);
        leftLayout.setPadding(leftPadding, 0, 0, 0);
        leftLayout.setVisibility(View.VISIBLE);
        leftText.setText(text);
        adjustCenterWidth();
    }

    public void setTitleBackground(int resId) {
        titleText.setBackgroundResource(resId);
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
            adjustCenterWidth();
        }
    }

    public void setCenterView(View view) {
        // The custom view is added to the center beside the hidden title; each call adds one more
        // view.
        titleText.setVisibility(View.GONE);
        centerLayout.addView(view);
        adjustCenterWidth();
    }

    public void setRightIcon(int resId) {
        if (rightLayout == null || rightText == null) {
            return;
        }
        rightLayout.setVisibility(View.VISIBLE);
        rightText.setBackgroundResource(resId);
        adjustCenterWidth();
    }

    public void setRightText(String text) {
        if (rightLayout == null || rightText == null) {
            return;
        }
        rightLayout.setVisibility(View.VISIBLE);
        rightText.setText(text);
        adjustCenterWidth();
    }

    protected void adjustCenterWidth() {
        if (centerLayout == null) {
            return;
        }

        // An UNSPECIFIED spec lets each side report its natural width regardless of the current
        // layout.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int leftWidth = 0;
        int rightWidth = 0;
        int paddingWidth = 0;
        if (leftLayout != null) {
            leftLayout.measure(measureSpec, measureSpec); // measure left and right
            leftWidth = leftLayout.getMeasuredWidth();
        }
        if (rightLayout != null) {
            rightLayout.measure(measureSpec, measureSpec);
            rightWidth = rightLayout.getMeasuredWidth();
        }
        // The wider side is doubled so the center gets equal room on both sides and stays
        // centered; for example a 1080 px screen, left 150, right 90 and 20 dp equal to 60 px give
        // 1080 minus 300 minus 60, so 720.
        paddingWidth = Math.max(leftWidth, rightWidth) * 2;
        int width = DisplayUtil.getScreenWidth(getActivity()) - paddingWidth
                - DisplayUtil.dip2px(getActivity(), sidePaddingDp);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLayout
                .getLayoutParams();
        // The cast requires centerLayout to sit inside a RelativeLayout.
        params.width = width;
        centerLayout.setLayoutParams(params);
    }

    protected void bindClickListeners() {
        if (leftLayout != null) {
            leftLayout.setOnClickListener(titleClickListener);
        }
        if (rightLayout != null) {
            rightLayout.setOnClickListener(titleClickListener);
        }
    }

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the two side containers are dispatched; other ids are ignored.
            switch (v.getId()) {
                case R.id.rl_left:
                    onLeftClick();
                    break;

                case R.id.rl_right:
                    onRightClick();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Default left action closes the hosting activity, so it needs an attached activity.
     */
    protected void onLeftClick() {
        getActivity().finish();
    }

    protected void onRightClick() {

    }

}
