/*
 * Splits its area into a three-by-three grid and collects the dots the finger passes over into the
 * list selected. Drawing redraws lines and dots from that list. Lifting the finger turns the list
 * into a digit string, clears it and passes the string to the listener. Each dot is added at most
 * once per drawing.
 */
package com.renrelix.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Nine dots in three rows; the user draws a pattern through them with one finger. The pattern is
 * the dots touched, in order, as digits 0 to 8 (row by row), told when the finger lifts.
 */
public class GestureLockView extends View {

    public interface OnPatternListener {
        void onPatternDrawn(String pattern);
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> selected = new ArrayList<>();
    private OnPatternListener listener;

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(0xffbdbdbd);
        selectedPaint.setColor(0xff1f9cf6);
        // Six density-independent pixels are turned into screen pixels for the line width.
        selectedPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    private float cellWidth() {
        return getWidth() / 3f;
    }

    private float cellHeight() {
        return getHeight() / 3f;
    }

    private float centerX(int dot) {
        return (dot % 3 + 0.5f) * cellWidth();
    }

    private float centerY(int dot) {
        return (dot / 3 + 0.5f) * cellHeight();
    }

    private float radius() {
        // A dot is a sixth of the smaller cell side, so in a 300 by 300 view each cell is 100 and
        // each dot about 16.7.
        return Math.min(cellWidth(), cellHeight()) / 6f;
    }

    /**
     * The dot under the point, when the point is within twice a dot's radius of it; else -1.
     */
    private int dotAt(float x, float y) {
        // Before layout the cells have no size, so no touch can hit a dot.
        if (getWidth() == 0 || getHeight() == 0) {
            return -1;
        }
        // Truncation picks the cell: in a 300-wide view x = 160 gives 160 / 100 = 1.6, which
        // becomes column 1.
        int column = (int) (x / cellWidth());
        int row = (int) (y / cellHeight());
        if (column < 0 || column > 2 || row < 0 || row > 2) {
            return -1;
        }
        int dot = row * 3 + column;
        float dx = x - centerX(dot);
        float dy = y - centerY(dot);
        // The reach is a third of the cell side, so reach circles of neighboring dots never
        // overlap; x = 160 is 10 from the center at 150, which is within about 33.3, so it counts.
        float reach = radius() * 2;
        return dx * dx + dy * dy <= reach * reach ? dot : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // There is no break here: DOWN starts a new drawing and then falls into MOVE, so
                // the first touched dot is recorded too.
                selected.clear();
            case MotionEvent.ACTION_MOVE:
                int dot = dotAt(event.getX(), event.getY());
                // Dots already in the pattern are skipped, so passing a dot again does not repeat
                // its digit.
                if (dot >= 0 && !selected.contains(dot)) {
                    selected.add(dot);
                }
                invalidate();
                // Returning true on DOWN is what makes the view receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_UP:
                StringBuilder pattern = new StringBuilder();
                for (int d : selected) {
                    pattern.append(d);
                }
                selected.clear();
                invalidate();
                // A touch that never hit a dot gives an empty string and is not reported.
                if (listener != null && pattern.length() > 0) {
                    listener.onPatternDrawn(pattern.toString());
                }
                return true;
            // A cancelled gesture throws the drawing away without reporting it.
            case MotionEvent.ACTION_CANCEL:
                selected.clear();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines are drawn first, so the dots are painted over their ends.
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), selectedPaint);
        }
        for (int dot = 0; dot < 9; dot++) {
            canvas.drawCircle(centerX(dot), centerY(dot), radius(), selected.contains(dot) ? selectedPaint : dotPaint);
        }
    }
}
