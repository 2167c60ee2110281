/*
 * Relative layout that paints a gradient band and six thin coloured lines behind its children.
 * onSizeChanged passes the new size to updateLines, which rebuilds the band's rectangle and shader
 * and fills linePoints; onDraw draws nothing until that first size change has created bounds.
 * initPaints, run by every constructor, turns on onDraw for this view group, builds one paint per
 * line and registers a pre-draw listener that is handed this view.
 */
package com.rensaza.phone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rensaza.callerid.R;
import com.rensaza.phone.util.ScreenUtil;

public class BlueGradientRelativeLayout extends RelativeLayout{
	private Paint gradientPaint;
	private Paint line1Paint,line2Paint,line3Paint,line4Paint,line5Paint,line6Paint;

	public BlueGradientRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints(context);
	}

	@SuppressLint("NewApi")
	public BlueGradientRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPaints(context);
	}

	public BlueGradientRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public BlueGradientRelativeLayout(Context context) {
		super(context);
		initPaints(context);
	}
	
	private static final int[] GRADIENT_COLORS = new int[] { 0xFF1F9CF6, 0xFF1F9CF6 };
	private static final float[] GRADIENT_POSITIONS = new float[] { 0.0f, 1.0f };
	/**
	 * Six lines of four coordinates each, stored as x0, y0, x1, y1.
	 */
	private float[] linePoints = new float[24];
	private RectF bounds;

	final void updateLines(int w,int h) {
		if(bounds==null){
			bounds = new RectF();
		}
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = w;
		// The band's height follows the screen, not the view: 0.625 of the screen height, so a
		// 1920 px screen gives a 1200 px band whatever h is.
		bounds.bottom = 0.625f*ScreenUtil.getScreenHeight();
		// The shader runs top to bottom over the band, and CLAMP repeats the edge colours beyond
		// it.
		Shader gradient = new LinearGradient(0, 0, 0, bounds.bottom, GRADIENT_COLORS, GRADIENT_POSITIONS, Shader.TileMode.CLAMP);
		if(gradientPaint!=null){
			gradientPaint.setShader(gradient);
		}
		int offset = w/3*2;
		int offset3 = w/5;
		linePoints[0] = offset; linePoints[1] = 0; linePoints[2] = offset3; linePoints[3] = offset-offset3;   //line1
		linePoints[4] = w; linePoints[5] = 100f; linePoints[6] = w*4/5; linePoints[7] = offset3+100f; //line2
		linePoints[8] = w; linePoints[9] = h/3; linePoints[10] = w-400; linePoints[11] = linePoints[9]+400f; //line3
		linePoints[12] = w; linePoints[13] = h/3+200f; linePoints[14] = w-400; linePoints[15] = linePoints[13]+400f; //line4
		linePoints[16] = 300f; linePoints[17] = h/5; linePoints[18] = 100f; linePoints[19] = linePoints[17]+200f;   //line5
		linePoints[20] = h/7; linePoints[21] = h/2; linePoints[22] = 0f; linePoints[23] = h/2+linePoints[20]; //line6
	}

	private void initPaints(Context context) {
		setWillNotCacheDrawing(true);
		// A view group skips onDraw by default; clearing this flag is what lets the band and lines
		// appear.
		setWillNotDraw(false);
		gradientPaint = new Paint();  
		gradientPaint.setAntiAlias(true);
		gradientPaint.setDither(false);
		line1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
		line1Paint.setStrokeWidth(1);
		// drawLine always strokes and ignores the FILL style, so each line is drawn 1 px wide.
		line1Paint.setStyle(Style.FILL);
		line1Paint.setColor(getResources().getColor(R.color.blue_line_color_1));  
		line2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
		line2Paint.setStrokeWidth(1);
		line2Paint.setStyle(Style.FILL);
		line2Paint.setColor(getResources().getColor(R.color.blue_line_color_2));
		line3Paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
		line3Paint.setStrokeWidth(1);
		line3Paint.setStyle(Style.FILL);
		line3Paint.setColor(getResources().getColor(R.color.blue_line_color_3));  
		line4Paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
		line4Paint.setStrokeWidth(1);
		line4Paint.setStyle(Style.FILL);
		line4Paint.setColor(getResources().getColor(R.color.blue_line_color_4));  
		line5Paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
		line5Paint.setStrokeWidth(1);
		line5Paint.setStyle(Style.FILL);
		line5Paint.setColor(getResources().getColor(R.color.blue_line_color_5));
		line6Paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
		line6Paint.setStrokeWidth(1);
		line6Paint.setStyle(Style.FILL);
		line6Paint.setColor(getResources().getColor(R.color.blue_line_color_6));
		getViewTreeObserver().addOnPreDrawListener(new GradientPreDrawListener(this));  
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(bounds!=null){
			canvas.drawRect(bounds, gradientPaint);
			canvas.drawLine(linePoints[0], linePoints[1], linePoints[2], linePoints[3], line1Paint);
			canvas.drawLine(linePoints[4], linePoints[5], linePoints[6], linePoints[7], line2Paint);
			canvas.drawLine(linePoints[8], linePoints[9], linePoints[10], linePoints[11], line3Paint);
			canvas.drawLine(linePoints[12], linePoints[13], linePoints[14], linePoints[15], line4Paint);
			canvas.drawLine(linePoints[16], linePoints[17], linePoints[18], linePoints[19], line5Paint);
			canvas.drawLine(linePoints[20], linePoints[21], linePoints[22], linePoints[23], line6Paint);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateLines(w,h);
	}
}
