package cc.raltanix.app.ui.common.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;

/**
 * The frame the title-bar base screens put their layout in: a bar with a left button (a back
 * button by default), a title and up to two right buttons, above the screen's content. The base
 * screens hand the clicks to their own hooks.
 */
class TitleBarFrame {

    /** The base screen's click hooks. */
    interface ClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();

        void onSecondRightButtonClick();
    }

    final View rootView;
    final View titleBar;
    final TextView leftButton;
    final TextView titleView;
    final TextView rightButton;
    final ImageView secondRightButton;
    final FrameLayout centerView;
    final FrameLayout contentView;

    TitleBarFrame(Activity activity, final ClickListener listener) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.base_titlebar_frame, null);
        titleBar = rootView.findViewById(R.id.base_titlebar_bar);
        leftButton = (TextView) rootView.findViewById(R.id.base_titlebar_left);
        titleView = (TextView) rootView.findViewById(R.id.base_titlebar_title);
        rightButton = (TextView) rootView.findViewById(R.id.base_titlebar_right);
        secondRightButton = (ImageView) rootView.findViewById(R.id.base_titlebar_right_second);
        centerView = (FrameLayout) rootView.findViewById(R.id.base_titlebar_center);
        contentView = (FrameLayout) rootView.findViewById(R.id.base_titlebar_content);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftButtonClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightButtonClick();
            }
        });
        secondRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondRightButtonClick();
            }
        });
    }

    /** Puts the screen's layout below the bar. */
    void setContent(int layoutResID) {
        contentView.removeAllViews();
        LayoutInflater.from(rootView.getContext()).inflate(layoutResID, contentView, true);
    }

    void setContent(View view) {
        contentView.removeAllViews();
        contentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Replaces the title by a view of the screen's own. */
    void setCenterView(View view) {
        titleView.setVisibility(View.GONE);
        centerView.removeAllViews();
        centerView.addView(view);
    }

    void setLeftText(String text) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundDrawable(null);
        leftButton.setText(text);
    }

    /** Shows the left button as an icon instead of text. */
    void setLeftIcon(int resId) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText("");
        leftButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    void setRightText(String text) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
    }

    /** Shows the right button as an icon instead of text. */
    void setRightIcon(int resId) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("");
        rightButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    void setSecondRightIcon(int resId) {
        secondRightButton.setVisibility(View.VISIBLE);
        secondRightButton.setImageResource(resId);
    }
}
