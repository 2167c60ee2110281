/*
 * A FrameLayout shown in its own WindowManager window that the user drags around the screen and,
 * on API 21 and up when canSwipe allows, swipes sideways so that it slides out and fades. The
 * constructor inflates the subclass layout and scales fling thresholds by density. onTouchEvent
 * uses raw screen coordinates. ACTION_DOWN records the finger and the window origin. ACTION_MOVE
 * rewrites layoutParams x/y on the allowed axes, pushes them to windowManager, and translates and
 * fades the view for a swipe. ACTION_UP settles the swipe and reports the window position, or
 * counts as a tap. setLayoutParams must run before the first touch, since ACTION_DOWN reads
 * layoutParams without a null check.
 */
package com.rensaza.phone.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;

/**
 * 可以悬浮在系统界面之上的view
 *
 */
public abstract class FloatView extends FrameLayout {

    /**
     * 上次点下的坐标
     */
    private float downX;
    /**
     * Raw screen coordinates are used because the window moves under the finger during a drag, so
     * view-local coordinates would shift as the drag goes on.
     */
    private float downY;

    /**
     * 开始移动悬浮框没 Y坐标
     */
    private int startWindowY;

    /**
     * 开始时悬浮框的X坐标
     */
    private int startWindowX;

    /**
     * 是否被拖动
     */
    private boolean dragged = false;

    /**
     * Window parameters shared with windowManager; ACTION_MOVE writes new x/y into this object and
     * passes it back through updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * 拖动半径
     */
    private float touchSlop;

    /**
     * 计算速度
     */
    private VelocityTracker velocityTracker;

    /**
     * 是否正在滑动
     */
    private boolean swiping = false;

    /**
     * 屏幕密度
     */
    float density = 0f;

    /**
     * 获取最小的速度
     */
    private int minFlingVelocity = 0;

    /**
     * 获取最大的速度
     */
    private int maxFlingVelocity = 0;

    /**
     * 获取最小触发的距离
     */
    private int minFlingDistance = 0;

    WindowManager windowManager;

    /**
     * 可以移动悬浮框的垂直方向.
     */
    public abstract boolean canMoveVertically();

    /**
     * 可以移动悬浮框的水平方法.
     */
    public abstract boolean canMoveHorizontally();

    /**
     * 是否支持滑动删除
     * @return
     */
    public abstract boolean canSwipe();

    private LayoutInflater inflater;

    /**
     * 点击事件
     */
    protected void onTap() {
        // for sub class
    }

    /**
     * Called from the FloatView constructor, before any subclass field initializers have run, so
     * an override should return a constant rather than read its own fields.
     */
    public abstract int getLayoutResource();

    /**
     * Called on ACTION_UP or ACTION_CANCEL after a drag past the tap threshold, with the window's
     * final layoutParams x and y.
     */
    public abstract void onWindowMoved(int x, int y);

    /**
     * Called on every ACTION_MOVE while layoutParams is set, with the pointer's raw screen
     * position rather than a distance moved.
     */
    public abstract void onDragged(float dx, float dy);

    /**
     * 构造方法.
     *
     * @param context app context
     */
    public FloatView(Context context) {
        super(context);
        setDrawingCacheEnabled(false);
        this.inflater = LayoutInflater.from(context);
        // The view is inflated with attachToRoot false and then added explicitly, so the child
        // keeps the layout params generated from its own XML root.
        View view = this.inflater.inflate(this.getLayoutResource(), this, false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        addView(view);

        initDimensions(context);

        // 默认为透明背景
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * This constructor and the next skip inflation and initDimensions, so the view has no child
     * and every threshold stays 0.
     */
    public FloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * 处理用户滑动事件
     * @param swipeOffset
     */
    private void setSwipeOffset(float swipeOffset) {
        // The offset is the finger's travel since ACTION_DOWN, so the view follows the finger
        // from where the drag started, wherever the window sits.
        final float translationX = swipeOffset;
        ViewHelper.setTranslationX(this, translationX);

        // Opacity falls linearly with distance relative to the width captured at ACTION_DOWN: with
        // startWidth 400, an offset of -100 gives fraction 0.25 and alpha 0.75, and a full width
        // brings alpha to 0.
        final float fraction = Math.abs(translationX) /
                startWidth;

        ViewHelper.setAlpha(this, 1f - fraction);
    }

    /**
     * 自适应分辨率.
     *
     * @param context apk context
     */
    private void initDimensions(Context context) {
        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        // The paging slop is the horizontal distance a move must exceed before it becomes a swipe.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfig);

        Resources rsc = context.getResources();
        DisplayMetrics dm = rsc.getDisplayMetrics();
        density = dm.density;
        // Fling thresholds are in pixels: at density 2 a fling needs more than 800 px/s and more
        // than 50 px of horizontal travel. The maximum velocity caps what the tracker reports.
        minFlingVelocity = (int)(400f * density);
        maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
        minFlingDistance = (int)(25f * density);
    }

    /**
     * 是否满足划出显示条件 将元素平移至对一个方向，透明度设置为0
     * @param doSwipe
     */
    private void settleView(boolean doSwipe) {
        final float xOffset = ViewHelper.getTranslationX(this);
        final int width = getWidth();
        if (doSwipe) {
            AnimatorSet set = new AnimatorSet();
            // The X property is the view's left edge plus its translation, so this slides the view
            // a full width further in the direction it was already swiped, fading it out over 250
            // ms.
            set.playTogether(
                    ObjectAnimator.ofFloat(this, "X", xOffset > 0 ? width : -width),
                    ObjectAnimator.ofFloat(this, "alpha", 0));
            set.setDuration(250);
            set.addListener(new DismissAnimatorListener(this));
            set.start();
        } else {
            // Move back to same position
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(this, "X", 0),
                    ObjectAnimator.ofFloat(this, "alpha", 1));
            set.setDuration(250);
            set.start();
        }
    }

    /**
     * Returns 1 only when both the horizontal travel and the velocity exceed their minimums. At
     * density 2, 60 px at 900 px/s gives 1, while 40 px at any speed gives 0.
     */
    private int isFling(int velocity, int deltaX) {
        if (Math.abs(deltaX) > minFlingDistance && Math.abs(velocity) > minFlingVelocity) {
            return 1;
        }

        return 0;
    }

    /**
     * Width captured at ACTION_DOWN and used as the divisor for the fade during that swipe.
     */
    private int startWidth;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getRawX();
        final float y = event.getRawY();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downX = x;
                downY = y;

                // The window origin at touch start. Moves are applied as start plus total finger
                // travel, so integer truncation does not build up over many events.
                startWindowY = layoutParams.y;
                startWindowX = layoutParams.x;

                dragged = false;
                swiping = false;
                startWidth = getWidth();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                float deltaXAbs = Math.abs(x - downX);
                float deltaYAbs = Math.abs(y - downY);
                // A fixed 8-pixel threshold on the down-to-up offset in each axis splits drags
                // from taps. A drag that ends within 8 px of its start on both axes is reported as
                // a tap.
                if (deltaXAbs > 8 || deltaYAbs > 8) {
                    if (swiping) {
                        // Units of 1000 give pixels per second, clamped to maxFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        int velocityX = (int) VelocityTrackerCompat.getXVelocity(velocityTracker,
                                MotionEventCompat.getPointerId(event, 0));
                        float deltaX = x - downX;
                        boolean doSwipe = isFling(velocityX, (int) deltaX) == 1;
                        if (!doSwipe) {
                            // A slow swipe still slides out once the view has moved more than half
                            // its width: with width 400, a translation of 250 slides out and 150
                            // springs back.
                            doSwipe = Math.abs(ViewHelper.getTranslationX(this)) > getWidth() / 2;
                        }
                        settleView(doSwipe);
                    }
                    // dragged is set by any ACTION_MOVE, so the position callback fires only when
                    // at least one move arrived.
                    if (dragged && this.layoutParams != null) {
                        this.onWindowMoved(this.layoutParams.x, this.layoutParams.y);
                    }
                    dragged = false;
                    swiping = false;
                } else {
                    this.onTap();
                }
                break;

            }
            case MotionEvent.ACTION_MOVE: {
                // 计算移动距离
                float deltaXAbs = Math.abs(x - downX);

                // Set on every move, even within the slop, so that ACTION_UP knows the window may
                // have moved.
                dragged = true;
                if (this.layoutParams != null) {
                    if (this.canMoveVertically()) {
                        this.layoutParams.y = this.startWindowY + (int)(y - this.downY);
                    }
                    if (canMoveHorizontally()) {
                        this.layoutParams.x = this.startWindowX + (int)(x - this.downX);
                    }
                    if (this.getParent() != null) {
                        this.windowManager.updateViewLayout(this, this.layoutParams);
                    }
                    onDragged(x, y);
                }

                boolean isSwipe = canSwipe();

                // 如果移动范围在N以内，则取消滚动，否则进入滚动状态
                if (isSwipe && deltaXAbs > touchSlop) {
                    // Swipe translation runs only on API 21 and up; below that, the view is only
                    // moved as a window.
                    if (Build.VERSION.SDK_INT >= 21) {
                        swiping = true;
                        setSwipeOffset(x - downX);
                    }
                }
                break;
            }
        }
		/*
		 * we won't in handle the touch event here, return false
		 */
        return false;
    }

    /**
     * Set the view's layout parameters.
     *
     * @param params the layout params
     */
    public void setLayoutParams(WindowManager.LayoutParams params) {
        // Takes WindowManager.LayoutParams, so this overloads rather than overrides
        // View.setLayoutParams: it only stores the params for onTouchEvent and does not apply them
        // to the view itself.
        this.layoutParams = params;
    }

    /**
     * Set the window manager.
     *
     * @param inWindowManager the WindowManager reference
     */
    public void setWindowManager(WindowManager inWindowManager) {

        // Needed before a drag, since ACTION_MOVE calls updateViewLayout on it whenever the view
        // has a parent.
        this.windowManager = inWindowManager;
    }
}
