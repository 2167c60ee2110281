/*
 * Shows a caller card filled with fixed sample text (a spam caller, a sample number, carrier,
 * place and last-call time) that the user can drag and swipe. A gesture is claimed by whichever
 * direction first dominates: vertical drags move the card within the parent set by setRootView and
 * switch it to its collapsed look, while horizontal drags past the paging slop, on API 21 and up,
 * slide it sideways and fade it. On release a horizontal drag either flies the card off while
 * fading it out, or springs it back, judged by fling speed and distance or else by how far it
 * travelled. Positions come from raw screen coordinates and translation properties, so the layout
 * position itself is not changed.
 */
package com.rensaza.phone.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.rensaza.callerid.R;
import com.rensaza.phone.util.DensityUtil;

public class FakeFloatView extends FrameLayout implements View.OnClickListener {
    HeadIconView headIconView;
    /**
     * Screen position of the finger at ACTION_DOWN; every move is measured from here.
     */
    private float downX;
    private float downY;
    /**
     * Translation of the card at ACTION_DOWN, added to the finger's offset so a drag continues
     * from where the card already was.
     */
    private float startY;
    private float startX;
    private AnimationRelativeLayout floatTopLayout;
    private AnimationRelativeLayout topLayout;
    private View phoneTopView;
    /**
     * Parent whose height bounds vertical dragging; it has to be supplied through setRootView
     * before the first vertical drag.
     */
    private ViewGroup parentView;
    /**
     * Set once a gesture commits to a direction; each one blocks the other until the finger lifts.
     */
    private boolean verticalDragging = false;
    private boolean horizontalDragging = false;
    private float pagingTouchSlop;
    /**
     * Card width captured at ACTION_DOWN, used to scale the fade during a sideways drag.
     */
    private int viewWidth;
    float density = 0;

    private int minFlingVelocity = 0;
    private int maxFlingVelocity = 0;
    private int minDragDistance = 0;

    private VelocityTracker velocityTracker;

    private Context context;
    private LayoutInflater inflater;

    public FakeFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FakeFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns 1, meaning dismiss, only when the horizontal drag passes 25dp and the horizontal
     * velocity passes 400dp per second. Both limits are scaled by density in initTouchParams.
     */
    private int checkDismissSwipe(int xVelocity, int dx) {
        return Math.abs(dx) > minDragDistance && Math.abs(xVelocity) > minFlingVelocity ? 1 : 0;
    }

    /**
     * Collapsed look: hides the arrow and tips, adds a 5dp bottom margin and, from API 21, a 5dp
     * elevation. It is applied again on every vertical move, which only sets the same values
     * again. The cast requires topLayout's parent to be a LinearLayout.
     */
    private void applyCollapsedLayout() {
        findViewById(R.id.float_view_arrow).setVisibility(GONE);
        findViewById(R.id.float_view_tips).setVisibility(GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        layoutParams.bottomMargin = DensityUtil.dpToPx(5);
        topLayout.setLayoutParams(layoutParams);

        if (Build.VERSION.SDK_INT >= 21) {
            topLayout.setElevation(DensityUtil.dpToPx(5));
        }
    }

    /**
     * Only this constructor inflates the content, computes the touch thresholds and fills in the
     * sample text; the two attribute constructors do none of this.
     */
    public FakeFloatView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.phone_float_view, this, false);
        LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(contentView);
        initTouchParams(context);
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);


        topLayout = (AnimationRelativeLayout)findViewById(R.id.float_top);

        phoneTopView = findViewById(R.id.phone_top);
        TextView phone_number = (TextView) findViewById(R.id.phone_number);
        headIconView = (HeadIconView) findViewById(R.id.head_icon);
        headIconView.setDefaultCenterBitmap(R.drawable.headicon_big_red);
        final TextView callerName = (TextView)findViewById(R.id.callerName);
        final TextView gencoder_info = (TextView)findViewById(R.id.gencoder_info);
        TextView carrierName = (TextView)findViewById(R.id.carrierName);
        ((ImageView)findViewById(R.id.close)).setImageResource(R.drawable.logo_watermark_spam);

        // Looked up by the same id as topLayout, so both fields refer to one view.
        floatTopLayout = (AnimationRelativeLayout) findViewById(R.id.float_top);

        //设置号码标记
        findViewById(R.id.number_type_container).setVisibility(VISIBLE);
        ((TextView)findViewById(R.id.number_type)).setText("spam");
        ((ImageView)findViewById(R.id.number_type_icon)).setImageResource(R.drawable.bottom_scam);
        callerName.setText("Spam caller");
        phone_number.setText("12345 67XXX");

        // Starts in the expanded look, the opposite of applyCollapsedLayout: arrow and tips
        // visible and no bottom margin.
        findViewById(R.id.float_view_arrow).setVisibility(View.VISIBLE);
        findViewById(R.id.float_view_tips).setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        layoutParams.bottomMargin = 0;
        topLayout.setLayoutParams(layoutParams);

        topLayout.setBackgroundResource(R.drawable.floatview_top_bg2);

        carrierName.setText("Vodafon");//运营商

        gencoder_info.setText("Mumbai,India");
        final TextView last_call_info = (TextView)findViewById(R.id.lastCallInfo);
        //上次拨打的时间
        last_call_info.setText( context.getResources().getString(R.string.whost_last_call_info, String.format(context.getString(R.string.seconds), 10)));
        last_call_info.setVisibility(VISIBLE);


        // The listener removes itself on the first pre-draw and lets that draw go ahead; it does
        // nothing else.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });



    }

    /**
     * Clamps the new top so the card stays fully inside parentView. With parent height 1920, card
     * height 400 and startY 100: dy -150 gives -50, clamped to 0; dy 1500 gives 1600, whose bottom
     * passes 1920, so it becomes 1520.
     */
    private void moveVertically(float dy) {
        float top = startY + dy;
        float newTop = top <= 0 ? 0 : top + getHeight() >= parentView.getHeight() ? parentView.getHeight() - getHeight() : top;
        ViewHelper.setTranslationY(this, newTop);
        applyCollapsedLayout();
    }

    /**
     * Thresholds are computed once in pixels from the display density. On a 3.0 density screen
     * minFlingVelocity is 1200 and minDragDistance is 75.
     */
    private void initTouchParams(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        //水平滑动的触发范围
        pagingTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
        density = context.getResources().getDisplayMetrics().density;
        //垂直滑动速度
        minFlingVelocity = (int) (400 * density);
        //最大滑动速度
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        //拖动消失的最小滑动距离
        minDragDistance = (int) (25 * density);
    }

    /**
     * Dismissing animates the X position to width, or to -width when the card sits at or left of
     * zero translation, while alpha falls to 0 over 250 ms; returning animates X back to 0 and
     * alpha back to 1 over the same time.
     */
    private void animateDismissOrReturn(boolean dismiss) {
        float x = ViewHelper.getTranslationX(this);
        int width = getWidth();
        if (dismiss) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(this, "X", x > 0 ? width : -width),
                    ObjectAnimator.ofFloat(this, "alpha", 0f)
            );
            set.setDuration(250);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        } else {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(this, "X", 0f),
                    ObjectAnimator.ofFloat(this, "alpha", 1f)
            );
            set.setDuration(250);
            set.start();
        }
    }

    /**
     * Follows the finger sideways and fades in proportion: with width 1000 and position 250 the
     * alpha is 0.75, reaching 0 at a full width.
     */
    private void moveHorizontally(float dx) {
        float position = startX + dx;
        ViewHelper.setTranslationX(this, position);
        ViewHelper.setAlpha(this, 1f - Math.abs(position) / viewWidth);
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drag offsets use screen coordinates, which keep growing as the finger moves even though
        // the card follows it.
        float x = event.getRawX();
        float y = event.getRawY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // The tracker takes the screen positions too: the card's own ones hardly move as it follows
        // the finger.
        MotionEvent screenEvent = MotionEvent.obtain(event);
        // Shifts the copy by the gap between raw and local coordinates so it carries screen
        // positions; the copy is recycled once added.
        screenEvent.offsetLocation(x - event.getX(), y - event.getY());
        velocityTracker.addMovement(screenEvent);
        screenEvent.recycle();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the gesture origin and the card's current translation, and clears both
                // direction flags for the new gesture.
                downX = x;
                downY = y;
                startY = ViewHelper.getTranslationY(this);
                startX = ViewHelper.getTranslationX(this);
                this.verticalDragging = false;
                this.horizontalDragging = false;
                this.viewWidth = getWidth();
                break;
            case MotionEvent.ACTION_MOVE:
                // Direction is judged again on every move; a vertical drag needs no slop, a
                // sideways one needs the paging slop and API 21 or higher, and neither starts once
                // the other is active.
                Boolean isVertical = Math.abs(y - downY) > Math.abs(x - downX);
                if (isVertical && !this.horizontalDragging) {
                    this.verticalDragging = true;
                    moveVertically(y - downY);
                } else if (Math.abs(x - downX) > pagingTouchSlop
                        && Build.VERSION.SDK_INT >= 21
                        && !this.verticalDragging) {
                    this.horizontalDragging = true;
                    moveHorizontally(x - downX);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (horizontalDragging) {
                    // Velocity in pixels per second, capped at maxFlingVelocity, read for the
                    // first pointer.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int fling = checkDismissSwipe((int) VelocityTrackerCompat.getXVelocity(velocityTracker, MotionEventCompat.getPointerId(event, 0)), (int) (x - downX));
                    boolean isShouldMove;
                    if (fling == 1) {
                        animateDismissOrReturn(true);
                    } else {
                        // Without a qualifying fling the card leaves only if dragged past half its
                        // width: with width 1000, a translation of 600 dismisses and 400 springs
                        // back.
                        if (Math.abs(ViewHelper.getTranslationX(this)) > getWidth() / 2) {
                            isShouldMove = true;
                        } else {
                            isShouldMove = false;
                        }
                        animateDismissOrReturn(isShouldMove);
                    }
                } else if (verticalDragging) {
                }
                // Flags are cleared here as well as at ACTION_DOWN, so the next gesture starts
                // undecided.
                this.verticalDragging = false;
                this.horizontalDragging = false;
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
        }
    }

    /**
     * Supplies the parent whose height limits vertical dragging.
     */
    public void setRootView(ViewGroup viewGroup) {
        parentView = viewGroup;
    }
}
