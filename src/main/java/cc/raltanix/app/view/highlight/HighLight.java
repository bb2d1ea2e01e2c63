package cc.raltanix.app.view.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * First-use guide: a dark mask over the window with a clear hole over each highlighted view, and
 * a guide layout placed next to it. A tap on a guide layout is the guide's button.
 */
public class HighLight {

    /**
     * Where a guide layout goes, in pixels inside the window's content. Before the position
     * callback runs, it starts just below the highlighted view, at its left edge.
     */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public interface OnPosCallback {
        /**
         * @param rightMargin space between the highlighted view and the content's right edge
         * @param bottomMargin space between the highlighted view and the content's bottom edge
         * @param rectF the highlighted view's bounds inside the content
         * @param marginInfo where the guide layout goes; the callback may change it
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface OnBtnClickCallback {
        void onClick();
    }

    private static class Entry {
        final View view;
        final int layoutId;
        final OnPosCallback callback;

        Entry(View view, int layoutId, OnPosCallback callback) {
            this.view = view;
            this.layoutId = layoutId;
            this.callback = callback;
        }
    }

    private final Context context;
    private final List<Entry> entries = new ArrayList<Entry>();
    private View anchor;
    private boolean autoRemove;
    private boolean intercept = true;
    private boolean shadow = true;
    private int maskColor = 0xCC000000;
    private OnBtnClickCallback btnClickCallback;
    private MaskView maskView;

    public HighLight(Context context) {
        this.context = context;
    }

    /**
     * @param autoRemove true removes the guide after its button was tapped
     */
    public HighLight setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    /**
     * @param intercept true makes the mask take every touch, so nothing under it can be used
     */
    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    /**
     * Same as {@link #intercept(boolean)}; the guide goes over the window that holds anchor,
     * for callers (such as fragments) whose context is not the activity.
     */
    public HighLight intercept(boolean intercept, View anchor) {
        this.anchor = anchor;
        return intercept(intercept);
    }

    public HighLight maskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    /**
     * @param shadow true outlines each highlighted hole
     */
    public HighLight shadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public HighLight addHighLight(View view, int layoutId, OnPosCallback callback) {
        entries.add(new Entry(view, layoutId, callback));
        return this;
    }

    public void setOnBtnClickCallback(OnBtnClickCallback callback) {
        this.btnClickCallback = callback;
    }

    public boolean isShowing() {
        return maskView != null && maskView.getParent() != null;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup content = findContent();
        if (content == null) {
            return;
        }
        maskView = new MaskView(context);
        content.addView(maskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (content.getWidth() > 0) {
            maskView.placeGuides(content);
        } else {
            final ViewGroup parent = content;
            content.post(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        maskView.placeGuides(parent);
                    }
                }
            });
        }
    }

    public void remove() {
        if (isShowing()) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
        maskView = null;
    }

    private ViewGroup findContent() {
        View root = null;
        if (anchor != null) {
            root = anchor.getRootView();
        } else if (context instanceof Activity) {
            root = ((Activity) context).getWindow().getDecorView();
        } else if (!entries.isEmpty()) {
            root = entries.get(0).view.getRootView();
        }
        if (root == null) {
            return null;
        }
        View content = root.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            return (ViewGroup) content;
        }
        return root instanceof ViewGroup ? (ViewGroup) root : null;
    }

    private void onGuideClicked() {
        if (btnClickCallback != null) {
            btnClickCallback.onClick();
        }
        if (autoRemove) {
            remove();
        }
    }

    private class MaskView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<RectF> holes = new ArrayList<RectF>();

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        void placeGuides(ViewGroup content) {
            int[] contentLocation = new int[2];
            content.getLocationInWindow(contentLocation);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (Entry entry : entries) {
                int[] location = new int[2];
                entry.view.getLocationInWindow(location);
                RectF rect = new RectF(location[0] - contentLocation[0], location[1] - contentLocation[1],
                        location[0] - contentLocation[0] + entry.view.getWidth(),
                        location[1] - contentLocation[1] + entry.view.getHeight());
                holes.add(rect);
                MarginInfo marginInfo = new MarginInfo();
                marginInfo.leftMargin = rect.left;
                marginInfo.topMargin = rect.bottom;
                if (entry.callback != null) {
                    entry.callback.getPos(content.getWidth() - rect.right, content.getHeight() - rect.bottom,
                            rect, marginInfo);
                }
                View guide = inflater.inflate(entry.layoutId, this, false);
                LayoutParams params = new LayoutParams(guide.getLayoutParams());
                params.leftMargin = (int) marginInfo.leftMargin;
                params.topMargin = (int) marginInfo.topMargin;
                params.rightMargin = (int) marginInfo.rightMargin;
                params.bottomMargin = (int) marginInfo.bottomMargin;
                guide.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onGuideClicked();
                    }
                });
                addView(guide, params);
            }
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return intercept;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(maskColor);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStyle(Paint.Style.FILL);
            for (RectF hole : holes) {
                canvas.drawRect(hole, paint);
            }
            paint.setXfermode(null);
            if (shadow) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
                paint.setColor(Color.WHITE);
                for (RectF hole : holes) {
                    canvas.drawRect(hole, paint);
                }
            }
        }
    }
}
