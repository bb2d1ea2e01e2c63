/*
 * Draws the switch as a pill-shaped track and a white thumb, both sized from the view's height on
 * each draw. The checked flag is the only state. onClick flips it through setChecked, which
 * redraws, and only this click path calls the listener.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track with a round thumb. A tap flips it and tells the listener.
 * setChecked changes the state quietly, without calling the listener.
 */
public class HchToogleView extends View implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

    private static final int COLOR_ON = Color.rgb(0x4c, 0xaf, 0x50);
    private static final int COLOR_OFF = Color.rgb(0xbd, 0xbd, 0xbd);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public HchToogleView(Context context) {
        this(context, null);
    }

    public HchToogleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        if (listener != null) {
            // The listener receives the state after the flip.
            listener.onCheckedChanged(checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 × 30 dp, but resolveSize lets an exact or smaller parent size win; at
        // density 2 the default is 100 × 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        track.set(0, 0, getWidth(), height);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        // A corner radius of half the height gives the track round ends.
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb is 2 px smaller than the end circle; at height 60 it has radius 28, and its
        // centre sits 30 px from the left end when off or from the right end when on.
        float radius = height / 2 - 2;
        float centerX = checked ? getWidth() - height / 2 : height / 2;
        canvas.drawCircle(centerX, height / 2, radius, paint);
    }
}
