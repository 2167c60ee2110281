/*
 * An ImageView that draws a circular picture. It shows either a set bitmap, center-cropped into a
 * circle with an optional white border, or a fallback center drawable over an optional filled
 * circle; commonImageMode hands drawing back to ImageView. Every setFrame recomputes the matrices,
 * center and radius through layoutBitmap or layoutDrawable, and onDraw only reads them.
 * startPressAnimation sets pressed and runs a 1 to 0.85 animator. While pressed, onDraw shrinks
 * the content by scale about its center and draws a sweep arc of sweepAngle degrees. releasePress
 * stops the rotation animator and runs 0.85 back to 1.
 */
package com.rensaza.phone.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.rensaza.callerid.R;
import com.rensaza.phone.util.DensityUtil;

/**
 * 可自适应圆形展示图片
 *
 */
public class HeadIconView extends ImageView{

    /**
     * 展示的位图
     */
    private Bitmap bitmap = null;

    /**
     * BitmapShader
     */
    private BitmapShader bitmapShader;

    /**
     * 通过setImageDrawable设置的图片
     */
    private Drawable imageDrawable;

    /**
     * ShapeDrawable
     */
    private ShapeDrawable shapeDrawable;

    /**
     * 居中的view
     */
    private Drawable centerDrawable;

    /**
     * 圆心x
     */
    private float centerX;

    /**
     * 圆心y
     */
    private float centerY;

    /**
     * 圆圈半径
     */
    private float radius;

    /**
     * 圆形背景颜色
     */
    private int backgroundColor;

    /**
     * DRAW过滤
     */
    private PaintFlagsDrawFilter drawFilter;

    /**
     * 画边框的画笔
     */
    private Paint borderPaint;

    /**
     * 画背景的画笔
     */
    private Paint backgroundPaint;

    /**
     * 是否有底框
     */
    private boolean showBorder = true;

    /**
     * BITMAP的装换矩阵
     */
    private Matrix bitmapMatrix = null;

    /**
     * Drawable矩阵
     */
    private Matrix drawableMatrix = null;

    /**
     * 底图的图片矩阵
     */
    private Matrix baseMatrix = null;

    /**
     * 边框宽度
     */
    private float borderWidth;

    /**
     * 图片的缩放比例
     */
    private float bitmapScale;

    /**
     * While true, onDraw shrinks the image by scale and draws the sweep arc.
     */
    boolean pressed = false;

    /**
     * Arc length in degrees, drawn clockwise from the three o'clock position while pressed.
     */
    int sweepAngle;

    Handler handler = new HeadIconHandler(this);

    /**
     * 是否按普通ImageView方式绘制
     */
    private boolean commonImageMode = false;

    /**
     * Guards startPressAnimation, so a call while this is true starts nothing.
     */
    boolean pressStarted=false;

    public HeadIconView(Context context) {
        super(context);
        this.init(context, null, 0, 0);
    }

    public HeadIconView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init(context, attributeSet, 0, 0);
    }

    public HeadIconView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.init(context, attributeSet, 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeadIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * defStyleAttr and defStyleRes are unused here, and attributes are read from
     * R.styleable.HeadIconView.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.HeadIconView);
            // A background color of 0 (transparent) means backgroundPaint is not created until
            // setBackgroundColor. Later code that touches it must allow for null.
            this.backgroundColor = styledAttributes.getColor(R.styleable.HeadIconView_headIconBackground, 0);
            this.centerDrawable = styledAttributes.getDrawable(R.styleable.HeadIconView_headIconCenter);
            this.showBorder = styledAttributes.getBoolean(R.styleable.HeadIconView_headIconShowBorder, true);
            styledAttributes.recycle();
        }

        // Without the attribute, R.drawable.icon_calllog_item_head is the fallback drawable.
        if(centerDrawable == null){
            centerDrawable = this.getContext().getResources().getDrawable(R.drawable.icon_calllog_item_head);
        }

        this.baseMatrix = new Matrix();
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);

        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setDither(false);
        this.borderPaint.setColor(Color.WHITE);
        this.borderPaint.setStyle(Paint.Style.STROKE);

        //边框，1.5dp
        borderWidth = DensityUtil.dpToPx(1.5f);
        this.borderPaint.setStrokeWidth(borderWidth);

        if (backgroundColor != Color.TRANSPARENT) {
            this.backgroundPaint = new Paint();
            this.backgroundPaint.setAntiAlias(true);
            this.backgroundPaint.setDither(false);
            this.backgroundPaint.setStyle(Paint.Style.FILL);
            this.backgroundPaint.setColor(backgroundColor);
        }

        // layoutBitmap fills this path with a circle, and onDraw clips the bitmap to it.
        this.clipPath = new Path();

        sweepPaint = new Paint();
        sweepPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        sweepPaint.setDither(false);
        sweepPaint.setStrokeCap(Paint.Cap.ROUND);
        sweepPaint.setColor(getResources().getColor(R.color.head_icon_sweep_color));
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepWidth = DensityUtil.dpToPx(1.5f);
        sweepPaint.setStrokeWidth(sweepWidth);
    }

    /**
     * 计算中间图片是位图格式
     */
    private void layoutBitmap() {
        Bitmap bitmap = this.bitmap;
        if(bitmap != null) {
            // bitmapScale is the factor that would fit the whole bitmap; for a 100x100 view and a
            // 200x100 bitmap it is min(0.5, 1) = 0.5.
            float scaleX = (float)this.getWidth() / (float)bitmap.getWidth();
            float scaleY = (float)this.getHeight() / (float)bitmap.getHeight();
            bitmapScale = Math.min(scaleX, scaleY);
            this.bitmap = bitmap;
            // With REPEAT tiling, any part of the oval outside the scaled bitmap shows repeated
            // copies of it.
            this.bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            //根据宽高计算缩放比
            int bWidth = this.bitmap.getWidth();
            int bHeight = this.bitmap.getHeight();
            int width = this.getWidth();
            int height = this.getHeight();
            //宽度或者高度没有尺寸的情况下无法算出缩放比，不处理
            if(width != 0 && height != 0) {
                // bitmapMatrix aliases baseMatrix, the same object that layoutDrawable resets and
                // fills, so only one of the two layouts is in effect at a time; setScale replaces
                // whatever it held.
                this.bitmapMatrix = baseMatrix;
                float imageScale;
                //图片尽量占据所有空间保持居中。缩放比例 = 空间/图片大小
                float dx = 0, dy = 0;
                //1.empty 2.full 3.wider 4.higher   对比宽和高的实际距离判断是空白还是撑满的
                if (bWidth * height > width * bHeight) {
                    //高比较大，高指定，宽自适应
                    imageScale = (float) height / bHeight;
                    dx = (width - bWidth * imageScale) * 0.5f;
                } else {
                    //宽比较大，宽指定，高自适应
                    imageScale = (float) width / bWidth;
                    dy = (height - bHeight * imageScale) * 0.5f;
                }
                bitmapMatrix.setScale(imageScale, imageScale);
                //中间居中
                bitmapMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

                this.shapeDrawable = new ShapeDrawable(new OvalShape());
                this.shapeDrawable.getPaint().setShader(this.bitmapShader);
                // The oval bounds are in bitmap space, before bitmapMatrix applies. In the example
                // above its side is 100 / 0.5 = 200; it is then drawn at scale 1, shifted by -50,
                // and clipPath trims it to the view.
                this.shapeDrawable.setBounds(0, 0, (int) (getHeight()/bitmapScale), (int) (getHeight()/bitmapScale));

                centerX = this.getWidth() * 0.5f;
                centerY = this.getHeight() * 0.5f;
                // Insetting by half the stroke keeps the border inside the view: width 100 with a
                // 3 px border gives center 50 and radius 48.5.
                radius = centerX - borderWidth * 0.5f;

                clipPath.reset();
                float rad = Math.max(this.getWidth(), this.getHeight()) * 0.5f;
                clipPath.addCircle(centerX, centerX, rad, Path.Direction.CW);
            }
        }
    }

    /**
     * 计算居中图片的位置
     */
    private void layoutDrawable() {
        int width = this.getWidth();
        int height = this.getHeight();
        if(width != 0 && height != 0) {
        	if(centerDrawable != null) {
	            // The drawable keeps its intrinsic size and is not scaled to the view.
	            int imageXLength = centerDrawable.getIntrinsicWidth();
	            int imageYLength = centerDrawable.getIntrinsicHeight();
	            centerDrawable.setBounds(0, 0, imageXLength, imageYLength);
	
	            this.drawableMatrix = baseMatrix;
	            centerX = this.getWidth() * 0.5f;
	            centerY = this.getHeight() * 0.5f;
	
	            // The reset is needed because postTranslate composes with the current contents,
	            // which may still hold the bitmap scale from layoutBitmap.
	            this.drawableMatrix.reset();
	            // Centers the drawable: a 40 px drawable in a 100 px view moves by (100 - 40) / 2
	            // = 30 on each axis.
	            this.drawableMatrix.postTranslate(centerX - imageXLength * 0.5f, centerY - imageYLength * 0.5f);
	            radius = centerX - borderWidth * 0.5f;
        	}
        } else {
            // A null matrix makes onDraw skip the center drawable until a layout with a real size.
            this.drawableMatrix = null;
        }
    }

    /**
     * Builds and starts the rotation animator only when none exists. It runs an int from 0 to 360,
     * restarting every 1600 ms with no repeat limit, until releasePress ends it or the view is
     * detached.
     */
    final void startRotation() {
        if (rotateAnimator == null) {
            rotateAnimator = ValueAnimator.ofInt(0, 360);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(1600);
            rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimator.addUpdateListener(new RotateUpdateListener(this));
            rotateAnimator.start();
        }
    }

    private ValueAnimator rotateAnimator;
    private Paint sweepPaint;
    private Path clipPath;
    private RectF arcBounds;
    private int sweepWidth;
    float scale;

    public void startPressAnimation(){
        if (!pressStarted){
            pressStarted=true;
            ValueAnimator animator = ValueAnimator.ofFloat(1f,0.85f);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new PressUpdateListener(this));
            animator.addListener(new PressEndListener(this,animator));
            pressed = true;
            animator.start();
        }

    }

    public void releasePress(){
        // Ending and dropping the rotation animator lets a later startRotation build a fresh one.
        // The shrink-back animator runs whether or not a press animation was started.
        if (rotateAnimator != null) {
            rotateAnimator.end();
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator = null;
        }
        ValueAnimator animator;
        animator = ValueAnimator.ofFloat(0.85f,1f);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ReleaseUpdateListener(this));
        animator.addListener(new ReleaseEndListener(this,animator));
        animator.start();
    }

    /**
     * A tag the caller stores and reads back; nothing in this class reads it.
     */
    private String flagKey = "";
    public String getFlagKey() {
        return flagKey;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Update listeners are removed before end, so the final value that end delivers does not
        // reach this detached view.
        if (rotateAnimator != null){
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.end();
        }
    }


    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // In commonImageMode the view draws like a plain ImageView, showing what
        // setCommonImageResource gave it.
        if(commonImageMode){
            super.onDraw(canvas);
        } else {
            canvas.setDrawFilter(drawFilter);
            //如果setImageBitmap或者setImageDrawable为空，用centerDrawable
            if (this.bitmap == null || this.shapeDrawable == null) {
                canvas.save();
                if(pressed) {
                    // Scaling by scale and then translating by a share of the freed space moves
                    // the shrunk content toward the center instead of leaving it at the top left
                    // corner.
                    canvas.scale(scale, scale);
                    canvas.translate(((1- scale)* getWidth() / 2), ((1 - scale) * getHeight() / 2));
                } else {
                    canvas.scale(1f, 1f);
                    canvas.translate(0, 0);
                }
                // backgroundPaint stays null until a non-transparent color is set, and until then
                // no circle is filled.
                if (this.backgroundPaint != null) {
                	canvas.drawCircle(this.centerX, this.centerY, this.radius, this.backgroundPaint);
            	}

                if (this.drawableMatrix != null && this.centerDrawable != null) {
                    canvas.concat(this.drawableMatrix);
                    this.centerDrawable.draw(canvas);
                }

                canvas.restore();
            } else {
                if (this.shapeDrawable != null) {
                    canvas.save();
                    if(pressed) {
                        canvas.scale(scale, scale);
                        canvas.translate(((1- scale)* getWidth() / 2), ((1 - scale) * getHeight() / 2));
                    } else {
                        canvas.scale(1f, 1f);
                        canvas.translate(0, 0);
                    }
                    // The clip comes before the matrix, so it stays in view coordinates while the
                    // bitmap is drawn in scaled bitmap space.
                    canvas.clipPath(clipPath);
                    if (this.bitmapMatrix != null) {
                        canvas.concat(this.bitmapMatrix);
                    }

                    this.shapeDrawable.draw(canvas);
                    canvas.restore();
                    // The border is drawn after restore, so it stays full size even while the
                    // image is shrunk.
                    if (this.showBorder) {
                        canvas.drawCircle(this.centerX, this.centerY, this.radius, this.borderPaint);
                    }
                }
            }
            if(pressed){
                // arcBounds is built once, from the size at the first pressed draw, and inset by
                // the stroke width so the arc stays inside the view.
                if(arcBounds == null) {
                    arcBounds = new RectF(sweepWidth, sweepWidth, getWidth()-sweepWidth, getHeight()-sweepWidth);
                }
                // With useCenter false the arc is drawn open, not as a pie slice.
                canvas.drawArc(arcBounds, 0, sweepAngle, false, sweepPaint);
            }
        }
    }

    @Override
    public void setBackgroundColor(int val) {
        // Does not call the View implementation. It drops any bitmap so the view falls back to the
        // filled circle and center drawable, and it creates the paint when the XML color was
        // transparent.
        this.bitmap = null;
        this.shapeDrawable = null;
        if (this.backgroundPaint == null) {
            this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        this.backgroundPaint.setColor(val);
        this.backgroundColor = val;
        this.layoutDrawable();
        this.invalidate();
    }

    /**
     * 按图片原始大小设置图片资源
     * @param resid
     */
    public void setCommonImageResource(int resid){
        // Switches onDraw to ImageView's own drawing of this resource.
        commonImageMode = true;
        super.setImageResource(resid);
    }

    public void setDefaultCenterBitmap(int resid) {
        commonImageMode = false;
        // Replaces the fallback drawable and leaves commonImageMode; a bitmap that is still set is
        // drawn instead.
        this.centerDrawable = this.getResources().getDrawable(resid);
        this.layoutDrawable();
        this.invalidate();
    }

    public void setFlagKey(String flagKey){
        this.flagKey = flagKey;
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // setFrame runs whenever layout assigns bounds, so every size change rebuilds the geometry
        // for whichever content is current.
        boolean changed = super.setFrame(left, top, right, bottom);
        if(this.bitmap != null) {
            this.layoutBitmap();
        } else {
            this.layoutDrawable();
        }

        this.invalidate();
        return changed;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        commonImageMode = false;
        // A null bitmap drops the shader and shape and returns to the center drawable.
        if(bitmap == null) {
            this.bitmap = null;
            this.bitmapShader = null;
            this.shapeDrawable = null;
            this.layoutDrawable();
            this.invalidate();
        } else if(bitmap != this.bitmap) {
            this.bitmap = bitmap;
            this.layoutBitmap();
            this.invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The drawable is not handed to ImageView and is not drawn. It is kept only for this
        // identity check, and setting it clears any bitmap, so the view shows centerDrawable.
        if(drawable != this.imageDrawable) {
            this.imageDrawable = drawable;
            this.bitmap = null;
            this.shapeDrawable = null;
            this.layoutDrawable();
            this.invalidate();
        }
    }
}
