package com.rensaza.phone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Shows a small icon in place of the spanned text, centred on the text line rather than sitting
 * on its baseline.
 */
public class IconSpan extends ImageSpan {

    public IconSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Centre of the text line (between ascent and descent) minus half the icon height.
        int transY = y + (metrics.ascent + metrics.descent) / 2 - drawable.getBounds().height() / 2;
        // Translating inside save/restore keeps the offset from carrying into text drawn after the
        // span.
        canvas.save();
        // For example, baseline 100, ascent -30, descent 8 and an icon 20 high put the icon's top
        // at 100 - 11 - 10 = 79.
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
