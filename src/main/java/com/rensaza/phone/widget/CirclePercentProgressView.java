/*
 * Progress widget with two drawing modes, picked in onMeasure from the measured height. In the
 * progress mode a large shield sits in a 300° track whose foreground arc, percentage label and
 * blurred white dot follow currentProgress out of maxProgress, and a view shorter than
 * percentHeight draws it scaled down with the shield fading. A height exactly equal to circleSize
 * switches to the compact mode, a small shield inside halo, glow and outer rings, and only then is
 * the view clickable. setMax and setProgress feed the arc; the helper listeners and handler are
 * all constructed with this view.
 */
package com.rensaza.phone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.rensaza.callerid.R;
import com.rensaza.phone.util.DensityUtil;
import com.rensaza.phone.util.ScreenUtil;
import com.rensaza.phone.util.ViewAttachHelper;

public class CirclePercentProgressView extends View {
	private float percentHeight;
	Paint haloPaint;
	Paint glowPaint;
	private Drawable smallShield;
	int indicatorOffset;
	private int centerX, centerY;
	float ringWidth; // 外圈的宽度
	float orbitOffset;
	float haloRadius; // 外面一个半径
	float glowRadius; // 外面二个半径
	float ringPadding;
	float outerRingRadius;
	private float circleSize; // 大圆的size
	int haloAlpha = 255;
	int glowAlpha = 0;

	private float screenRatio = 0.325f;
	private ValueAnimator pulseAnimator;
	private ValueAnimator waveAnimator;
	private TextPaint percentSignPaint;
	private ValueAnimator progressAnimator;
	private ValueAnimator shrinkAnimator;
	boolean finishing = false;
	private ValueAnimator fadeAnimator;
	
	/**
	 * state1 is the progress mode and state2 the compact mode; the view starts in state1.
	 */
	private int state1 = 1;
	private int state2 = 2;
	private int state = state1;
	private float scaleX = 1f;
	private float scaleY = 1f;
	private int viewWidth;
	private int viewHeight;
	private float heightRatio;
	private StringBuilder percentText = new StringBuilder("00");
	private float percentSignWidth;
	private float percentTextWidth; 
	Handler messageHandler = new ProgressMessageHandler(this);
	private boolean running = false;
	/**
	 * Set when a full-scale frame has drawn the dot; a later scaled frame then draws the
	 * full-length glow arc.
	 */
	private boolean indicatorVisible = false;

	private int dotRadius;
	private Paint dotPaint;
	private int indicatorAngle;
	private int arcStrokeWidth;
	private Paint backgroundArcPaint;
	private TextPaint percentTextPaint;
	private Paint outerRingPaint;
	private float textBaseline;
	Drawable shieldDrawable;
	private RectF arcBounds;
	private int progressSweep;
	private Paint progressArcPaint;
	private Paint progressGlowPaint;
	private float arcRadius;
	private int maxProgress;
	int currentProgress;
	private int centerPosition;
	private int textBottomPadding;
	private int shadowOffset;
	
	public CirclePercentProgressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	@SuppressLint("NewApi")
	public CirclePercentProgressView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPaints();
	}

	public CirclePercentProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public CirclePercentProgressView(Context context) {
		super(context);
		initPaints();
	}
	
	private void applyScale(float scale) {
		if (arcBounds != null){
			if(scale < 1){
				// Below full scale onDraw shrinks the canvas by scale, so each edge is divided by
				// scale to land the arc width px inside the view; at scale 0.5 the inset is
				// dp2px(25.5), and the arc spans from that inset to viewWidth minus it.
				int width = DensityUtil.dp2px(39 - 27*scale);
				arcBounds.left = width/scale;
				arcBounds.top = width/scale;
				arcBounds.right = viewWidth/scale - width/scale;
				arcBounds.bottom = viewHeight/scale - width/scale;
				arcRadius = Math.min(viewHeight, viewWidth)/2;
			}else{
				updateBounds();
			}
		}
	}

	private void initPaints() {
		setDrawingCacheEnabled(false);
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setStyle(Style.FILL);
		dotPaint.setColor(Color.WHITE);
		dotPaint.setStrokeWidth(0);
		BlurMaskFilter filter = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
		dotPaint.setMaskFilter(filter);
		dotRadius = DensityUtil.dp2px(7);
		backgroundArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundArcPaint.setColor(getResources().getColor(R.color.circle_progress_bg_color));
		backgroundArcPaint.setStrokeCap(Cap.ROUND);
		arcStrokeWidth = DensityUtil.dp2px(5);
		backgroundArcPaint.setStrokeWidth(arcStrokeWidth);
		backgroundArcPaint.setStyle(Style.STROKE);
		progressArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressArcPaint.setColor(getResources().getColor(R.color.circle_progress_fg_color));
		progressArcPaint.setStrokeCap(Cap.ROUND);
		progressArcPaint.setStrokeWidth(arcStrokeWidth);
		progressArcPaint.setStyle(Style.STROKE);
		progressGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressGlowPaint.setColor(getResources().getColor(R.color.circle_progress_fg_color));
		progressGlowPaint.setStrokeCap(Cap.ROUND);
		progressGlowPaint.setStrokeWidth(arcStrokeWidth);
		progressGlowPaint.setStyle(Style.STROKE);
		progressSweep = 1;
		// Angles follow drawArc: 0° is three o'clock and angles grow clockwise, so the track
		// starts at lower left (120°), ends at lower right (60°) leaving its gap at the bottom,
		// and the dot sits at the arc's leading end.
		indicatorAngle = progressSweep + 120;
		shieldDrawable = getResources().getDrawable(R.drawable.safe_shileld);
		percentTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		percentTextPaint.setTextSize(DensityUtil.sp2px(50));
		percentTextPaint.setColor(Color.WHITE);
		percentTextWidth = percentTextPaint.measureText("50");
		percentSignPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		percentSignPaint.setTextSize(DensityUtil.sp2px(20));
		percentSignPaint.setColor(Color.WHITE);
		percentSignWidth = percentSignPaint.measureText(" %");
		FontMetrics metrics = percentTextPaint.getFontMetrics();
		textBaseline = -metrics.ascent - metrics.leading;
		// circleSize is 0.325 of the screen height minus 90 dp; on a 1920 px screen where
		// dp2px(90) gives 270, it is 624 − 270 = 354 px.
		circleSize = (int) (ScreenUtil.getScreenHeight() * screenRatio) - DensityUtil.dp2px(90);
		percentHeight = getResources().getDimensionPixelOffset(R.dimen.percent_height);
		heightRatio = circleSize/percentHeight;
		ringWidth = DensityUtil.dp2px(2);
		outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outerRingPaint.setStyle(Style.STROKE);
		outerRingPaint.setColor(getResources().getColor(R.color.circle_progress_fg_color));
		outerRingPaint.setStrokeWidth(ringWidth);
		haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		haloPaint.setStyle(Style.STROKE);
		haloPaint.setColor(getResources().getColor(R.color.circle_progress_bg_color));
		glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		glowPaint.setStyle(Style.STROKE);
		glowPaint.setColor(getResources().getColor(R.color.circle_progress_bg_color));
		smallShield = getResources().getDrawable(R.drawable.small_safe_shield);
		outerRingRadius = DensityUtil.dp2px(34);
		textBottomPadding = DensityUtil.dp2px(2);
		shadowOffset = textBottomPadding/4;
		// updateBounds needs shieldDrawable and the stroke and dot sizes set above, and
		// updateLayout needs smallShield, ringWidth, outerRingRadius and haloPaint, so both run
		// last.
		updateBounds();
		updateLayout();
	}
	
	private void updateBounds() {
		int size = (int) percentHeight;
		centerPosition = size / 2;
		// The arc is inset by its stroke width plus the dot radius on every side, so both the
		// stroke and the dot at its end stay inside the square of side percentHeight; arc and
		// shield share its centre, centerPosition.
		arcBounds = new RectF(arcStrokeWidth + dotRadius, arcStrokeWidth + dotRadius, size - arcStrokeWidth - dotRadius, size - arcStrokeWidth - dotRadius);
		shieldDrawable.setBounds(centerPosition - shieldDrawable.getIntrinsicWidth() / 2,
				centerPosition - shieldDrawable.getIntrinsicHeight() / 2,
				centerPosition + shieldDrawable.getIntrinsicWidth() / 2,
				centerPosition + shieldDrawable.getIntrinsicHeight() / 2);
		arcRadius = arcBounds.width() / 2f;
	}
	
	private void updateLayout() {
		int size = (int) circleSize;;
		centerX = (int) (size * 0.5f);
		centerY = (int) (size * 0.5f);
		smallShield.setBounds(
				size / 2 - smallShield.getIntrinsicWidth() / 2,
				size / 2 - smallShield.getIntrinsicHeight() / 2 + 6,
				size / 2 + smallShield.getIntrinsicWidth() / 2,
				size / 2 + smallShield.getIntrinsicHeight() / 2 + 6);
		// outerRingRadius − ringWidth/2 is the ring's inner edge, so orbitOffset is the gap from
		// that edge to the view edge, and indicatorOffset is the distance from the centre to the
		// middle of that gap.
		orbitOffset = size / 2
				- (outerRingRadius - ringWidth / 2);
		indicatorOffset = size / 2 - (int) (orbitOffset / 2);
		haloRadius = outerRingRadius;
		haloStrokeWidth = ringWidth;
		haloPaint.setStrokeWidth(haloStrokeWidth);
	}
	
	float haloStrokeWidth;
	
	final void updatePercentText() {
		// With 37 of 200, progress is 0.185, percent 18, the sweep (int)(0.185 × 300) = 55° and
		// the dot angle 175°. With maxProgress 0 and currentProgress 0 the float division gives
		// NaN, which the int casts turn into 0, so the sweep falls to its 1° floor.
		float progress = currentProgress * 1f / maxProgress;
		int percent = (int) (progress * 100);
		if (percentText.length() > 0) {
			percentText.delete(0, percentText.length());
		}
		// The label shrinks as digits are added: 55 sp for one, 50 sp for two and 40 sp at 100 or
		// more, which overrides the two-digit size just set; each width is measured from a sample
		// of matching digit count.
		if (percent < 10) {
			percentTextPaint.setTextSize(DensityUtil.sp2px(55));
			percentTextWidth = percentTextPaint.measureText("9");
		} else {
			percentTextPaint.setTextSize(DensityUtil.sp2px(50));
			percentTextWidth = percentTextPaint.measureText("54");
		}
		if (percent >= 100 ) {
			percentTextPaint.setTextSize(DensityUtil.sp2px(40));
			percentTextWidth = percentTextPaint.measureText("100");
		}
		percentText.append(percent);
		progressSweep = (int) (progress * 300);
		if (progressSweep <= 0) {
			progressSweep = 1;
		}
		indicatorAngle = progressSweep + 120;
		invalidate();
	}

	final void startShrinkAnimation() {
		// Shrinks from full size to a quarter over 1.2 s; startFadeAnimation runs the same range
		// back up in 300 ms.
		shrinkAnimator = ValueAnimator.ofFloat(new float[] { 1f, 1/4f });
		shrinkAnimator.addUpdateListener(new ShieldScaleUpdateListener(this));
		shrinkAnimator.addListener(new ShieldScaleEndListener(this));
		shrinkAnimator.setDuration(1200L);
		shrinkAnimator.setInterpolator(new DecelerateInterpolator());
		shrinkAnimator.start();
	}

	final void startFadeAnimation() {
		fadeAnimator = ValueAnimator.ofFloat(new float[] { 1/4f, 1f });
		fadeAnimator.addUpdateListener(new ProgressFadeUpdateListener(this));
		fadeAnimator.addListener(new ProgressFadeEndListener(this));
		fadeAnimator.setDuration(300L);
		fadeAnimator.start();
	}
	
	private void cancelAnimations() {
		if (pulseAnimator != null) {
			pulseAnimator.cancel();
		}
		if (waveAnimator != null) {
			waveAnimator.cancel();
		}
	}
	
	final void startWaveAnimation() {
		// Passing through 0.5 makes each 1.5 s cycle run 0 → 0.5 → 1, repeating until
		// cancelAnimations stops it.
		waveAnimator = ValueAnimator.ofFloat(new float[] { 0f, 0.5f, 1f });
		waveAnimator.addUpdateListener(new WaveUpdateListener(this));
		waveAnimator.addListener(new WaveEndListener(this));
		waveAnimator.setRepeatMode(ValueAnimator.RESTART);
		waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
		waveAnimator.setDuration(1500L);
		waveAnimator.setInterpolator(new DecelerateInterpolator());
		waveAnimator.start();
	}

	private void finishAnimations() {
		finishing = true;
		if (shrinkAnimator != null) {
			shrinkAnimator.cancel();
		}
		if (fadeAnimator != null) {
			fadeAnimator.cancel();
		}
	}
	
	public void startPulse() {
		// An already running pulse is left alone rather than restarted; message 4 goes to
		// messageHandler 500 ms after each fresh start.
		if (pulseAnimator != null && pulseAnimator.isRunning()) {
			return;
		}
		pulseAnimator = ValueAnimator.ofFloat(new float[] { 0f, 0.5f, 1f });
		pulseAnimator.addUpdateListener(new PulseUpdateListener(this));
		pulseAnimator.addListener(new PulseEndListener(this));
		pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
		pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
		pulseAnimator.setDuration(1500L);
		pulseAnimator.setInterpolator(new DecelerateInterpolator());
		pulseAnimator.start();
		messageHandler.sendEmptyMessageDelayed(4, 500);
	}

	@Override
	public boolean isClickable() {
		return state == state2;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewAttachHelper.onAttach(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelAnimations();
		finishAnimations();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (arcBounds != null) {
			if (state == state2) {
				canvas.save();
				canvas.scale(1 , 1);
				// Clearing this keeps the glow arc off later scaled frames until a full-scale
				// frame draws the dot again.
				indicatorVisible = false;
				smallShield.draw(canvas);
				haloPaint.setAlpha(haloAlpha);
				canvas.drawCircle(centerX, centerY, haloRadius, haloPaint);
				glowPaint.setAlpha(glowAlpha);
				canvas.drawCircle(centerX, centerY, glowRadius, glowPaint);
				canvas.drawCircle(centerX, centerY, outerRingRadius, outerRingPaint);
				canvas.restore();
			} else {
				canvas.save();
				canvas.scale(scaleX , scaleY);
				shieldDrawable.draw(canvas);
				canvas.drawArc(arcBounds, 120, 300, false, backgroundArcPaint);
				canvas.drawArc(arcBounds, 120, progressSweep, false, progressArcPaint);
				// The label and dot are drawn only at full scale. Each branch restores the save
				// above.
				if (scaleX == 1) {
					// The number and " %" are centred together on centerPosition: the number
					// starts half their combined width left of it and the sign starts where the
					// number ends, on a baseline 2 dp above the view's bottom.
					canvas.drawText(percentText.toString(), centerPosition - percentTextWidth / 2 - percentSignWidth/2, (viewHeight - textBottomPadding)/scaleY, percentTextPaint);
					canvas.drawText(" %", centerPosition + percentTextWidth / 2 - percentSignWidth / 2, (viewHeight - textBottomPadding)/scaleY, percentSignPaint);
					// Moving the origin to the arc's centre lets the dot be placed with plain cos
					// and sin of indicatorAngle times arcRadius.
					canvas.translate(centerPosition, centerPosition);
					canvas.drawCircle((int) (Math.cos(Math.toRadians(indicatorAngle)) * arcRadius ), (int) (Math.sin(Math.toRadians(indicatorAngle)) * arcRadius ), dotRadius, dotPaint);
					indicatorVisible = true;
					canvas.restore();
				} else {
					if (indicatorVisible) {
						canvas.drawArc(arcBounds, 120, 300, false, progressGlowPaint);
					}
					canvas.restore();
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// Work is done only when the measured size changes, so repeated passes at one size keep
		// the current mode and progress.
		if (viewWidth != w || viewHeight != h) {
			viewWidth = w;
			viewHeight = h;
			if (viewHeight >= percentHeight) {
				scaleX = 1f;
				scaleY = 1f;
				updateBounds();
			} else {
				scaleX = 1f * viewHeight/percentHeight;
				scaleY = 1f * viewHeight/percentHeight;
			}
			if (shieldDrawable != null) {
				// Shield alpha falls linearly from 255 at full scale to 0 at half scale and stays
				// 0 below it: at scale 0.75 it is (int) 382.5 − 255 = 127.
				int shieldAlpha = (int) (510 * scaleX) - 255;
				shieldAlpha = shieldAlpha < 0 ? 0 : shieldAlpha;
				shieldDrawable.setAlpha(shieldAlpha);
			}
			if (smallShield != null  && scaleX <= 0.5f) {
				int smallShieldAlpha = (int) (255 / (2f*heightRatio - 1)* (scaleX - 1));
				smallShieldAlpha = smallShieldAlpha > 255 ? 255 :smallShieldAlpha;
				smallShield.setAlpha(smallShieldAlpha);
			}
			applyScale(scaleX);
			// A height exactly equal to circleSize switches to the compact mode: it lays out the
			// small shield, makes it opaque, sends message 3, ends the run and zeroes the
			// progress, redrawing the label before maxProgress is cleared, so setMax must be
			// called again before further progress.
			if (viewHeight == circleSize) {
				updateLayout();
				smallShield.setAlpha(255);
				state = state2;
				scaleY = scaleX = 1f * circleSize/percentHeight;
				messageHandler.sendEmptyMessage(3);
				running = false;
				progressSweep = 0;
				indicatorAngle = 0;
				currentProgress = 0;
				finishing = false;
				updatePercentText();
				maxProgress = 0;
			} else {
				// Any other height returns to the progress mode with a zeroed arc and stops the
				// repeating pulse and wave.
				progressSweep = 0;
				indicatorAngle = 0;
				currentProgress =  0;
				updatePercentText();
				state = state1;
				cancelAnimations();
			}
		}
	}
	
	public void setMax(int max) {
		if (maxProgress != max) {
			maxProgress = max;
		}
	}
	
	public void setProgress(int progress) {
		// Targets at or past maxProgress are clamped to it and mark the run as finishing; with max
		// 100, setProgress(120) animates toward 100.
		if (progress >= maxProgress) {
			progress = maxProgress;
			finishing = true;
		}
		// A pending 35 ms step is cancelled, and the new one starts from the current value of
		// currentProgress.
		if (progressAnimator != null) {
			progressAnimator.cancel();
		}
		progressAnimator = ValueAnimator.ofInt(new int[] { currentProgress, progress });
		progressAnimator.addUpdateListener(new ProgressUpdateListener(this));
		progressAnimator.setDuration(35L);
		progressAnimator.setInterpolator(new LinearInterpolator());
		progressAnimator.start();
		// The first call of a run sets running and sends message 1; a later call that reaches the
		// maximum cancels fade and shrink and clears finishing and running, so the following call
		// starts a new run.
		if (running) {
			if (progress >= maxProgress) {
				if (fadeAnimator != null) {
					fadeAnimator.cancel();
				}
				if (shrinkAnimator != null) {
					shrinkAnimator.cancel();
				}
				finishing = false;
				running = false;
			}
		} else {
			running = true;
			messageHandler.sendEmptyMessage(1);
		}
	}
}
