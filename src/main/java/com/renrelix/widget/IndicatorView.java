/*
 * onMeasure sizes the view to one spacing cell per page plus padding, and onDraw centers the row
 * and paints the filled dot over it at a possibly fractional position. setupViewpager reads the
 * page count and current item once and subscribes to page changes, so pageCount is set only there.
 */
package com.renrelix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled. With scroll display on, the
 * filled dot slides with the pages while they are dragged; otherwise it jumps when a page is
 * selected.
 */
public class IndicatorView extends View implements ViewPager.OnPageChangeListener {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    private boolean scrollDisplay;
    private int pageCount;
    /**
     * Page index the filled dot is drawn at; while dragging it is fractional, so 1.25 sits a
     * quarter of the way from the second dot to the third.
     */
    private float position;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 16 * density;
        dotPaint.setColor(0x66ffffff);
        currentPaint.setColor(0xffffffff);
    }

    public void setScrollDisplay(boolean scrollDisplay) {
        this.scrollDisplay = scrollDisplay;
    }

    public void setupViewpager(ViewPager viewPager) {
        pageCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        position = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (pageCount * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With 3 pages and 16 px spacing the row is 48 px wide; in a 100 px view it starts at 26,
        // so the dot centers fall at 34, 50 and 66.
        float start = (getWidth() - pageCount * spacing) / 2 + spacing / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(start + i * spacing, y, radius, dotPaint);
        }
        if (pageCount > 0) {
            canvas.drawCircle(start + position * spacing, y, radius, currentPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (scrollDisplay) {
            // positionOffset is the share of the next page on screen, so page 2 with offset 0.5
            // draws the dot at 2.5, halfway between two dots.
            this.position = position + positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // This runs whether or not scroll display is on, so without it the dot jumps to the
        // selected page, and with it the position lands on a whole page index.
        this.position = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
