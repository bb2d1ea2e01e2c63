// Stand-in for the emoticon keyboard library's base bar (com.keyboard.view.AutoHeightLayout): a
// vertical LinearLayout (children stack top to bottom) that holds a panel view (the "auto view",
// e.g. the emoticon pages) in the place the soft keyboard takes. It follows the soft keyboard through
// the window's visible frame and keeps the state:
//   KEYBOARD_STATE_NONE: neither keyboard nor panel; KEYBOARD_STATE_FUNC: the panel shows;
//   KEYBOARD_STATE_BOTH: the soft keyboard shows (the panel is hidden under it).
// Subclasses hear OnSoftPop/OnSoftClose/OnSoftChangeHeight with the keyboard height in px.
package com.keyboard.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.keyboard.utils.Utils;

public class AutoHeightLayout extends LinearLayout {
    public static final int KEYBOARD_STATE_NONE = 100;
    public static final int KEYBOARD_STATE_FUNC = 102;
    public static final int KEYBOARD_STATE_BOTH = 103;

    protected Context mContext;
    protected int mKeyboardState = KEYBOARD_STATE_NONE;
    /** Height the panel takes, in dp: the soft keyboard's last height, 220 until it first shows. */
    protected int mSoftKeyboardHeightDp = 220;

    private View autoView;
    private int autoViewHeight;
    private boolean softKeyboardShown;
    private int softKeyboardHeight;

    private final ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            int screenHeight = getRootView().getHeight();
            int keyboardHeight = screenHeight - visible.bottom;
            if (screenHeight > 0 && keyboardHeight > screenHeight / 5) {
                if (!softKeyboardShown) {
                    softKeyboardShown = true;
                    softKeyboardHeight = keyboardHeight;
                    OnSoftPop(keyboardHeight);
                } else if (keyboardHeight != softKeyboardHeight) {
                    softKeyboardHeight = keyboardHeight;
                    OnSoftChangeHeight(keyboardHeight);
                }
            } else if (softKeyboardShown) {
                softKeyboardShown = false;
                OnSoftClose(softKeyboardHeight);
            }
        }
    };

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(keyboardWatcher);
        super.onDetachedFromWindow();
    }

    /** The panel view; it starts hidden. */
    public void setAutoHeightLayoutView(View view) {
        autoView = view;
        autoView.setVisibility(GONE);
    }

    /** Sets the panel's height in px and keeps it for the next showAutoView(). */
    public void setAutoViewHeight(int height) {
        autoViewHeight = height;
        setAutoViewHeightInTemp(height);
    }

    /** Sets the panel's height in px for this showing only. */
    public void setAutoViewHeightInTemp(int height) {
        if (autoView != null && height > 0) {
            ViewGroup.LayoutParams params = autoView.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            }
            params.height = height;
            autoView.setLayoutParams(params);
        }
    }

    public void showAutoView() {
        if (autoView != null) {
            autoView.setVisibility(VISIBLE);
            setAutoViewHeightInTemp(autoViewHeight);
        }
        mKeyboardState = KEYBOARD_STATE_FUNC;
    }

    public void hideAutoView() {
        if (autoView != null) {
            autoView.setVisibility(GONE);
        }
        if (mKeyboardState == KEYBOARD_STATE_FUNC) {
            mKeyboardState = KEYBOARD_STATE_NONE;
        }
    }

    public void OnSoftPop(int height) {
        mSoftKeyboardHeightDp = (int) (height / mContext.getResources().getDisplayMetrics().density);
        if (autoView != null) {
            autoView.setVisibility(GONE);
        }
        mKeyboardState = KEYBOARD_STATE_BOTH;
    }

    public void OnSoftClose(int height) {
        mKeyboardState = autoView != null && autoView.getVisibility() == VISIBLE ? KEYBOARD_STATE_FUNC : KEYBOARD_STATE_NONE;
    }

    /** The shown soft keyboard changed height: the panel follows it. */
    public void OnSoftChangeHeight(int height) {
        mSoftKeyboardHeightDp = (int) (height / mContext.getResources().getDisplayMetrics().density);
        setAutoViewHeight(Utils.dip2px(mContext, mSoftKeyboardHeightDp));
    }
}
