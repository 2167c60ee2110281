/*
 * Hosts the inflated guide layout as a floating window that follows vertical finger drags. The
 * constructor wires the close button, a task posted one second later and the touch listener, then
 * starts a background thread, each handed this view. setWindowManager and setLayoutParams must be
 * called before touches arrive: ACTION_DOWN reads the window y from the params, and moves write it
 * back through the window manager. The finished flag is set once the view detaches or runs as a
 * Runnable.
 */
package com.renrelix.permission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;
import com.renrelix.log.AppLogger;
import com.rensaza.callerid.R;

public class FloatNPGuideView extends FrameLayout implements Runnable {
    float density = 0.0f;
    /**
     * 400 dp in pixels; at a density of 2.0 this is 800.
     */
    private int dismissDistance = 0;
    /**
     * Cleared on every down, up and cancel; while true, MOVE events do not drag the window.
     */
    private boolean dragBlocked = false;
    private float downRawX;
    private float downRawY;
    /**
     * Window y captured on ACTION_DOWN; each drag sets the window y to this value plus the
     * finger's vertical travel.
     */
    private int initialRootY;
    private boolean isDragging = false;
    private WindowManager.LayoutParams layoutParams;
    FloatNPGuideViewManager manager;
    private int maxFlingVelocity = 0;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private int snapDistance = 0;
    private float startTranslation;
    private float touchSlop;
    private VelocityTracker velocityTracker;
    private int viewWidth;
    /**
     * Volatile, so a write made on the main thread is seen by other threads that read it.
     */
    volatile boolean finished;
    private WindowManager windowManager;

    public FloatNPGuideView(Context context, FloatNPGuideViewManager manager) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.np_guide_permission_layout, null);
        addView(rootView);
        this.manager = manager;
        rootView.findViewById(R.id.np_close_iv).setOnClickListener(new FloatGuideCloseListener(this));
        rootView.postDelayed(new FloatGuideDelayedTask(this), 1000);
        rootView.setOnTouchListener(new FloatGuideTouchListener(this));
        initDimens(getContext());
        startWorker();
    }

    private void startWorker() {
        new Thread(new FloatGuideWorker(this)).start();
    }

    /**
     * Example: initialRootY 300 and a delta of 120 give y = 420. The window is updated only while
     * the view has a parent, because updateViewLayout rejects a view that is not attached to the
     * window manager.
     */
    private void moveByDelta(float interceptDelta) {
        int newY = this.initialRootY + ((int) interceptDelta);
        this.layoutParams.y = newY;
        if (getParent() != null) {
            this.windowManager.updateViewLayout(this, this.layoutParams);
        }
    }

    private void initDimens(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(config);
        this.density = context.getResources().getDisplayMetrics().density;
        this.dismissDistance = (int) (400.0f * this.density);
        this.maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        this.snapDistance = (int) (25.0f * this.density);
    }

    private void markStopped() {
        this.finished = true;
    }

    /**
     * Returns true for every event, so the whole gesture is consumed. The velocity tracker is
     * obtained on first use and fed each event.
     */
    public boolean handleTouch(MotionEvent event) {
        boolean isVertical = false;
        AppLogger.debug("FloatNPGuide", "onTouchEvent2>>>>");
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downRawX = rawX;
                this.downRawY = rawY;
                // Reads the params directly, so setLayoutParams must have run before the first
                // touch.
                this.initialRootY = this.layoutParams.y;
                this.startTranslation = ViewHelper.getTranslationY(this);
                AppLogger.debug("FloatNPGuide", " mInitRootY " + this.initialRootY);
                this.isDragging = false;
                this.dragBlocked = false;
                this.viewWidth = getWidth();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.isDragging = false;
                this.dragBlocked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diffX = Math.abs(rawX - this.downRawX);
                // A move is vertical only when vertical travel strictly exceeds horizontal travel;
                // 30 px each way counts as not vertical.
                if (Math.abs(rawY - this.downRawY) > diffX) {
                    isVertical = true;
                }
                // only vertical drags move the floating window
                if (isVertical && !this.dragBlocked) {
                    this.isDragging = true;
                    // Raw screen coordinates are used because the window itself moves, which would
                    // shift view-relative coordinates under the finger.
                    moveByDelta(rawY - this.downRawY);
                    break;
                }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        markStopped();
    }

    @Override
    public void run() {
        markStopped();
    }

    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }
}
