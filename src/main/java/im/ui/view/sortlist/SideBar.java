/*
 * Keeps the letters to show in one list, used both to draw equal-height cells from top to bottom
 * and to map a touch's Y to a cell. touchedIndex remembers the highlighted cell, so the listener
 * is called only when the finger enters a new cell. setSortData replaces the A-Z list set up in
 * the constructor.
 */
package im.ui.view.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Vertical letter index at the side of a grouped list. Touching or sliding over it reports the
 * letter under the finger. It shows the letters given to setSortData, sorted, with any other
 * marker (e.g. a star for "others") first; without data it shows A-Z.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> letters = new ArrayList<String>();
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no cell is touched or highlighted.
     */
    private int touchedIndex = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x66, 0x66, 0x66));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * @param sortData the letters to show (as keys)
     */
    public void setSortData(HashMap<String, String> sortData) {
        letters.clear();
        List<String> markers = new ArrayList<String>();
        for (String letter : sortData.keySet()) {
            // Only runs of Latin letters count as letters; anything else, such as "#", becomes a
            // marker and is placed before them. Example: keys "B", "#", "A" show as "#", "A", "B".
            if (letter.matches("[a-zA-Z]+")) {
                letters.add(letter);
            } else {
                markers.add(letter);
            }
        }
        Collections.sort(letters);
        Collections.sort(markers);
        letters.addAll(0, markers);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // Each letter gets an equal share of the height.
        float cellHeight = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setFakeBoldText(i == touchedIndex);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyph's middle sits on the cell's centre.
            float y = cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters or zero height the touch is refused, which avoids dividing by zero and
        // an index of -1.
        if (letters.isEmpty() || getHeight() == 0) {
            return false;
        }
        // Example: height 520, 26 letters and Y 130 give cell 6, "G"; a Y above or below the view
        // is clamped to the first or last cell.
        int index = (int) (event.getY() / getHeight() * letters.size());
        index = Math.max(0, Math.min(letters.size() - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters.get(index));
                    }
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and any other action clear the highlight without calling the
                // listener, so the next press reports its letter again even if it is the same one.
                touchedIndex = -1;
                invalidate();
                return true;
        }
    }
}
