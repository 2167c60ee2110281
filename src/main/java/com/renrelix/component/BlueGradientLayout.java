/*
 * Draws its own background behind its children: a rectangle filled by a vertical linear gradient,
 * then six straight 1 px lines in resource colours. Each constructor calls initPaints to build the
 * paints. onSizeChanged passes the new size to updateGeometry, which rebuilds the gradient shader
 * and the line coordinates, and onDraw paints only once that geometry exists. The rectangle's
 * height comes from the screen height rather than from the view's own height.
 */
package com.renrelix.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rensaza.phone.util.ScreenUtil;
import com.rensaza.callerid.R;

/**
 * Draws a blue gradient background over the upper part of the screen with
 * decorative lines on top of it.
 */
public class BlueGradientLayout extends RelativeLayout {
	private Paint linePaint1;
	private Paint linePaint2;
	private Paint linePaint3;
	private Paint linePaint4;
	private Paint linePaint5;
	private Paint linePaint6;
	private Paint gradientPaint;
	private RectF bounds;
	/**
	 * Holds six lines, each stored as startX, startY, endX, endY, in the order onDraw draws them.
	 */
	private float[] linePoints = new float[24];

	/**
	 * Both stops are the same colour, so the gradient fills with a single colour.
	 */
	private static final int[] GRADIENT_COLORS = new int[] { 0xff1f9cf6,
			0xff1f9cf6 };
	private static final float[] GRADIENT_POSITIONS = new float[] { 0, 1 };

	public BlueGradientLayout(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		initPaints(context);
	}

	public BlueGradientLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public BlueGradientLayout(Context context) {
		super(context);
		initPaints(context);
	}

	@SuppressLint("NewApi")
	public BlueGradientLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPaints(context);
	}

	/**
	 * Integer division is used throughout, so w / 3 * 2 truncates first: w = 1000 gives 666, not
	 * 667. Fixed offsets such as 100, 200, 300 and 400 are raw pixels with no density scaling.
	 */
	final void updateGeometry(int w, int h) {
		if (bounds == null) {
			bounds = new RectF();
		}
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = w;
		// With a 1920 px screen height the rectangle ends at 1200 px, whatever h is.
		bounds.bottom = ScreenUtil.getScreenHeight() * 0.625f;

		// A new shader is built on each call because its end point depends on bounds.bottom.
		LinearGradient backShader = new LinearGradient(0, 0, 0, bounds.bottom,
				GRADIENT_COLORS,
				GRADIENT_POSITIONS, Shader.TileMode.CLAMP);
		if (gradientPaint != null) {
			gradientPaint.setShader(backShader);
		}

		// For w = 1080 the first line runs from (720, 0) to (216, 504). y1 serves as the end x and
		// x1 - y1 as the end y.
		int x1 = w / 3 * 2;
		int y1 = w / 5;
		linePoints[0] = x1;
		linePoints[1] = 0;
		linePoints[2] = y1;
		linePoints[3] = x1 - y1;

		int x2 = w;
		int y2 = 100;
		linePoints[4] = x2;
		linePoints[5] = y2;
		linePoints[6] = w * 4 / 5;
		linePoints[7] = y2 + w / 5;

		int x3 = w;
		// With w = 1080 and h = 1920 the third line runs from (1080, 640) to (680, 1040). The
		// fourth, 200 px lower, runs from (1080, 840) to (680, 1240).
		int y3 = h / 3;
		linePoints[8] = x3;
		linePoints[9] = y3;
		linePoints[10] = x3 - 400;
		linePoints[11] = y3 + 400;

		int x4 = w;
		int y4 = h / 3 + 200;
		linePoints[12] = x4;
		linePoints[13] = y4;
		linePoints[14] = x4 - 400;
		linePoints[15] = y4 + 400;

		int x5 = 300;
		int y5 = h / 5;
		linePoints[16] = x5;
		linePoints[17] = y5;
		linePoints[18] = 100;
		linePoints[19] = y5 + 200;

		// With h = 1920, x6 is 274 and the line runs from (274, 960) to (0, 1234), so its drop
		// equals its start x.
		int x6 = h / 7;
		int y6 = h / 2;
		linePoints[20] = x6;
		linePoints[21] = y6;
		linePoints[22] = 0;
		linePoints[23] = y6 + x6;

	}

	private void initPaints(Context context) {
		setWillNotCacheDrawing(true);
		// A ViewGroup skips onDraw by default, and clearing this flag makes onDraw run.
		setWillNotDraw(false);

		gradientPaint = new Paint();
		gradientPaint.setAntiAlias(true);
		gradientPaint.setDither(false);

		Resources res = getResources();
		Paint.Style style = Paint.Style.FILL;
		linePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint1.setStrokeWidth(1f);
		linePaint1.setStyle(style);
		linePaint1.setColor(res.getColor(R.color.d1));

		linePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint2.setStrokeWidth(1f);
		linePaint2.setStyle(style);
		linePaint2.setColor(res.getColor(R.color.d1));

		linePaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint3.setStrokeWidth(1f);
		linePaint3.setStyle(style);
		linePaint3.setColor(res.getColor(R.color.d2));

		linePaint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint4.setStrokeWidth(1f);
		linePaint4.setStyle(style);
		linePaint4.setColor(res.getColor(R.color.d3));

		linePaint5 = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint5.setStrokeWidth(1f);
		linePaint5.setStyle(style);
		linePaint5.setColor(res.getColor(R.color.d4));

		linePaint6 = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint6.setStrokeWidth(1f);
		linePaint6.setStyle(style);
		linePaint6.setColor(res.getColor(R.color.d4));

		// The pre-draw listener receives this layout and is added once per constructor call.
		getViewTreeObserver().addOnPreDrawListener(
				new BlueGradientPreDrawListener(BlueGradientLayout.this));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Before the first size change bounds is null and nothing is drawn. The rectangle is
		// painted first so the lines appear over it.
		if (bounds != null) {
			canvas.drawRect(bounds, gradientPaint);
			canvas.drawLine(linePoints[0], linePoints[1], linePoints[2],
					linePoints[3], linePaint1);
			canvas.drawLine(linePoints[4], linePoints[5], linePoints[6],
					linePoints[7], linePaint2);
			canvas.drawLine(linePoints[8], linePoints[9], linePoints[10],
					linePoints[11], linePaint3);
			canvas.drawLine(linePoints[12], linePoints[13], linePoints[14],
					linePoints[15], linePaint4);
			canvas.drawLine(linePoints[16], linePoints[17], linePoints[18],
					linePoints[19], linePaint5);
			canvas.drawLine(linePoints[20], linePoints[21], linePoints[22],
					linePoints[23], linePaint6);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Geometry is rebuilt on every size change so the lines and gradient follow the new width
		// and height.
		updateGeometry(w, h);
	}
}
