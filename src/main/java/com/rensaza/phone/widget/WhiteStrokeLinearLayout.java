/*
 * Draws its children as usual, then paints a 1 dp white outline around its whole area, shaped as a
 * pill whose ends are half circles.
 */
package com.rensaza.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout outlined by a thin white stroke with round ends, used for tag chips on the blue
 * header of a number's page.
 */
public class WhiteStrokeLinearLayout extends LinearLayout {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF strokeBounds = new RectF();

    public WhiteStrokeLinearLayout(Context context) {
        this(context, null);
    }

    public WhiteStrokeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // ViewGroups skip onDraw unless this flag is cleared; without it no outline would be
        // painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke width keeps the whole stroke inside the view; a stroke
        // centred on the edge would be half clipped.
        float half = strokePaint.getStrokeWidth() / 2;
        strokeBounds.set(half, half, getWidth() - half, getHeight() - half);
        // Half the inset height as corner radius makes the ends semicircles: a 30 px high chip at
        // density 3 has a 3 px stroke, bounds 27 px high and radius 13.5.
        float radius = strokeBounds.height() / 2;
        canvas.drawRoundRect(strokeBounds, radius, radius, strokePaint);
    }
}
