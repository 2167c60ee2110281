/*
 * An EditText that draws a line in the number_verify_999999 color along its visible bottom edge,
 * on top of the normal text rendering.
 */
package com.rensaza.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.rensaza.callerid.R;

/**
 * 底部带横线的输入框
 *
 */

public class LineEditText extends EditText {
    /**
     * 画笔，绘制横线用
     */
    private Paint mPaint;

    /**
     * 线颜色
     */
    private int mFootLineColor;


    public LineEditText(Context context) {
        super(context);
        // Each constructor reads the line color and creates the paint, since onDraw uses both.
        mFootLineColor = getContext().getResources().getColor(R.color.number_verify_999999);
        mPaint = new Paint();
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFootLineColor = getContext().getResources().getColor(R.color.number_verify_999999);

        mPaint = new Paint();
    }

    public LineEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFootLineColor = getContext().getResources().getColor(R.color.number_verify_999999);
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so the line lies on top of it.
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mFootLineColor);
        // A fixed width of 2 pixels, not scaled by density.
        mPaint.setStrokeWidth(2f);
        // The canvas is in scrolled content coordinates, so the scroll is added to stay on the
        // visible bottom edge.
        canvas.drawLine(getScrollX(), getScrollY() + this.getHeight() - 1, getScrollX() + this.getWidth() - 1, getScrollY() + this.getHeight() - 1, mPaint);
    }
}
