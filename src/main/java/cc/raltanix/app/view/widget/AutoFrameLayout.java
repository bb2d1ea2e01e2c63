/*
 * Frame layout that infers soft keyboard visibility from its own layout bottom and adjusts an
 * optional EditText's line limit. Each changed layout raises maxHeight to the largest bottom seen.
 * A smaller bottom calls onSoftInputOpened, and a return to the maximum calls onSoftInputClosed.
 * The softOpened flag limits the listener's open callback to once per shown keyboard.
 */
package cc.raltanix.app.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {
    private String TAG = "AutoFrameLayout";

    private boolean initialized = false;
    private int maxHeight;

    private boolean keyboardShown = false;
    private SoftInputStateListener softInputListener;
    private EditText editText;

    private boolean softOpened = false;

    public AutoFrameLayout(Context context) {
        super(context);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public interface SoftInputStateListener {
        public void onSoftInputOpened();

        public void onSoftInputClosed();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {

            if (!initialized) {
                initialized = true;
                // The first changed layout sets the reference height. For example, a bottom of
                // 1800 here, then 1000 when the keyboard appears, reports opened, and 1800 again
                // reports closed.
                maxHeight = b;
            } else {
                maxHeight = maxHeight < b ? b : maxHeight;
            }

            // A bottom below the largest seen one means the soft input is shown
            if (initialized && maxHeight > b) {
                keyboardShown = true;
                // This runs on each changed layout while the bottom stays below maxHeight, so the
                // method must tolerate repeated calls.
                onSoftInputOpened();
            }

            if (initialized && keyboardShown && maxHeight == b) {
                keyboardShown = false;
                onSoftInputClosed();
            }
        }
    }

    @SuppressLint("NewApi")
    public void onSoftInputOpened() {
        if (!softOpened && softInputListener != null) {
            softInputListener.onSoftInputOpened();
        }
        softOpened = true;
        // getMaxLines exists only from API 16, hence the version check; while the keyboard is
        // shown the text may grow to five lines.
        if (editText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (editText.getMaxLines() != 5) {
                editText.setSingleLine(false);
                editText.setMaxLines(5);
            }
        }
    }

    public void onSoftInputClosed() {
        if (softInputListener != null) {
            softInputListener.onSoftInputClosed();
        }
        softOpened = false;
        if (editText != null) {
            // On close the field returns to at most two lines, but only when it currently wraps
            // past two.
            if (editText.getLineCount() > 2) {
                editText.setSingleLine(false);
                editText.setMaxLines(2);
            }
        }
    }

    public SoftInputStateListener getSoftInputStateListener() {
        return softInputListener;
    }

    public void setSoftInputStateListener(SoftInputStateListener stateListener) {
        softInputListener = stateListener;
    }

    public boolean isSoftOpened() {
        return softOpened;
    }

    /**
     * Overriding the flag decides whether the next open notifies the listener, since
     * onSoftInputOpened calls it only when the flag is false.
     */
    public void setSoftOpend(boolean isSoftOpen) {
        this.softOpened = isSoftOpen;
    }
}
