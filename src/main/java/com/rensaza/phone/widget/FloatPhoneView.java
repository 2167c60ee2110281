/*
 * A floating caller-id card that lives in a WindowManager overlay and fills itself in for one
 * number at a time. setPhoneNumber shows the number, last call time, contact name, avatar, carrier
 * and location. It then picks a type tag from the block-list cache, or for non-contacts from base
 * info, and otherwise starts a background request whose callback gets this view;
 * updateNetworkNumberTitle applies cloud results. Type, tag and title go both to the views and to
 * the BlockRuleEngine singleton. Vertical touch movement drags the window through the shared
 * mParams.y, and horizontal movement on API 21+ slides and fades the card, then animates it away
 * or back. setWindowManager and setLayoutParams must run before touches arrive, because
 * ACTION_DOWN reads mParams.y.
 */
package com.rensaza.phone.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.rensaza.callerid.R;
import com.rensaza.phone.cloud.CloudCallInfo;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.dao.def.DefaultBase;
import com.rensaza.phone.data.BaseInfoManager;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.model.AvatarLoader;
import com.rensaza.phone.model.CallLogManager;
import com.rensaza.phone.request.FloatRequest;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.BlockRuleEngine;
import com.rensaza.phone.util.CallIdGenerator;
import com.rensaza.phone.util.DensityUtil;
import com.rensaza.phone.util.PhoneNumberUtil2;
import com.rensaza.phone.util.RequestTagManager;
import com.rensaza.phone.util.TimeFormatter;

public class FloatPhoneView extends FrameLayout implements View.OnClickListener {

  /**
   * Scaled in init by screen density, so at density 2.0 a swipe must exceed 800 px/s to count as a
   * fling.
   */
  private static final int MIN_FLING_VELOCITY = 400; // dips per second
  /**
   * Scaled in init, so at density 2.0 a fling must also cover more than 50 px horizontally.
   */
  private static final int MIN_DISTANCE_FOR_FLING = 25; // dips

  private int mPhoneType;

  private View mPhoneTypeView;

  private TextView mCallerName;

  private TextView mCarrierName;

  private TextView mGeocoderInfo;

  private TextView mPhoneNumber;

  private TextView mNumberTagInfo;

  private ImageView mNumberTagIcon;

  AnimationRelativeLayout mContainerView;

  /**
   * Found by the same R.id.float_top as mContainerView; release stops its ripple.
   */
  private AnimationRelativeLayout mAnimationBackground;

  private LayoutInflater mInflater;

  HeadIconView mHeadIcon;

  /**
   * At most one of these is set during a touch sequence: ACTION_MOVE sets one only while the other
   * is false, and DOWN, UP and CANCEL clear both.
   */
  private boolean mPerformDrag = false;
  private boolean mPerformDismiss = false;

  /**
   * Gesture start state captured at ACTION_DOWN: window y, view translation and raw screen
   * coordinates, from which each move computes a total offset.
   */
  private int mInitRootY;
  private float mInitRootX;
  private float mRawY, mRawX;

  private Context mContext;

  float density = 0;

  /**
   * Obtained on the first touch event and reused across gestures; the limits below are in pixels
   * and filled by init.
   */
  private VelocityTracker mVelocityTracker;
  private int mMinimumVelocity = 0;
  private int mMaximumVelocity = 0;
  private int mFlingDistance = 0;

  /**
   * Paging touch slop; horizontal movement must exceed it before a dismiss swipe starts.
   */
  private float touchSlop;
  /**
   * Width captured at ACTION_DOWN; performDismiss divides by it to derive alpha.
   */
  private int mWidth;

  public static final boolean DEBUG = false;

  /**
   * Number currently shown; setPhoneNumber returns early when the same number arrives again, and
   * close and release clear it so it can be shown afresh.
   */
  private String mNumber;

  /**
   * Overlay window parameters; dragging changes y and pushes them to mWm.
   */
  private WindowManager.LayoutParams mParams;

  WindowManager mWm;

  boolean mIsOutgoing = false;

  View mPhoneTopView;

  Handler mHandler = new FloatPhoneHandler(this);

  private String mNumberTag;

  /**
   * Type from the cache or base-info lookup in setPhoneNumber.
   */
  int mNumberType;

  /**
   * May be null; updateFloatViewStatus checks before use.
   */
  ImageView mLogoImageView;

  /**
   * This and the two-argument constructor neither inflate the layout nor call init, so only the
   * single-argument constructor gives a populated view with gesture thresholds.
   */
  public FloatPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public FloatPhoneView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FloatPhoneView(Context context) {
    super(context);
    setDrawingCacheEnabled(false);
    mInflater = LayoutInflater.from(context);
    View container = mInflater.inflate(R.layout.phone_float_view, this, false);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER_HORIZONTAL;
    addView(container);

    // Computes touch slop and fling limits used by onTouchEvent.
    init(context);
    mContext = context;

    setBackgroundColor(Color.TRANSPARENT);

    mContainerView = (AnimationRelativeLayout) findViewById(R.id.float_top);
    mPhoneTopView = findViewById(R.id.phone_top);
    mPhoneNumber = (TextView) findViewById(R.id.phone_number);
    mHeadIcon = (HeadIconView) findViewById(R.id.head_icon);
    mCallerName = (TextView) findViewById(R.id.callerName);
    mGeocoderInfo = (TextView) findViewById(R.id.gencoder_info);
    mCarrierName = (TextView) findViewById(R.id.carrierName);
    findViewById(R.id.close).setOnClickListener(this);
    mAnimationBackground = (AnimationRelativeLayout) findViewById(R.id.float_top);
    mPhoneTypeView = findViewById(R.id.number_type_container);
    mNumberTagInfo = (TextView) findViewById(R.id.number_type);
    mNumberTagIcon = (ImageView) findViewById(R.id.number_type_icon);

    // With drag tips shown, the card has no bottom margin and no elevation; otherwise it gets 5 dp
    // of both on API 21+, the same state removeDragTips sets after the first drag.
    if (AppSettings.shouldShowDragTips()) {
      findViewById(R.id.float_view_arrow).setVisibility(View.VISIBLE);
      findViewById(R.id.float_view_tips).setVisibility(View.VISIBLE);
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContainerView.getLayoutParams();
      params.bottomMargin = 0;
      mContainerView.setLayoutParams(params);
    } else {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContainerView.getLayoutParams();
      params.bottomMargin = DensityUtil.dip2px(5);
      mContainerView.setLayoutParams(params);
      if (Build.VERSION.SDK_INT >= 21) {
        mContainerView.setElevation(DensityUtil.dip2px(5));
      }
    }
    // The watermark is added from a pre-draw listener on the container, i.e. once it is about to
    // be drawn.
    addWaterLogo();
  }

  private void addWaterLogo() {
    mContainerView.getViewTreeObserver().addOnPreDrawListener(new WaterLogoPreDrawListener(this));
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getRawX();
    float y = event.getRawY();
    boolean isVertical = false;
    if (mVelocityTracker == null) {
      mVelocityTracker = VelocityTracker.obtain();
    }
    mVelocityTracker.addMovement(event);
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      mRawX = x;
      mRawY = y;
      // mParams must be set by now.
      mInitRootY = mParams.y;
      mInitRootX = ViewHelper.getTranslationX(this);
      mPerformDrag = false;
      mPerformDismiss = false;
      mWidth = getWidth();
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      // Velocity is in px per second, capped at mMaximumVelocity. For example at density 2.0, a 60
      // px swipe at 900 px/s is a fling and dismisses; slower or shorter swipes dismiss only past
      // half the width, so a 1000 px card needs more than 500 px of translation.
      if (mPerformDismiss) {
        final VelocityTracker velocityTracker = mVelocityTracker;
        velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
        int horizontalDistance = (int) (x - mRawX);
        final int xVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker,
            MotionEventCompat.getPointerId(event, 0));
        if (isFling(xVelocity, horizontalDistance) == 1) {
          endDismissAnimation(true);
        } else {
          endDismissAnimation(Math.abs(ViewHelper.getTranslationX(this)) > getWidth() / 2);
        }
      } else if (mPerformDrag) {
        if (mParams != null) {
          int targetY = mParams.y;
          AppSettings.saveFloatViewY(targetY);
        }
      }

      mPerformDrag = false;
      mPerformDismiss = false;
      break;
    case MotionEvent.ACTION_MOVE:
      // Offsets are totals since ACTION_DOWN, so direction is judged from the whole gesture;
      // vertical wins whenever offsetY exceeds offsetX, and vertical dragging applies no slop.
      float offsetX = Math.abs(x - mRawX);
      float offsetY = Math.abs(y - mRawY);
      if (offsetY > offsetX) {
        isVertical = true;
      }
      // A started dismiss blocks dragging and a started drag blocks dismissing, so a gesture
      // cannot switch mode midway.
      if (isVertical && !mPerformDismiss) {
        mPerformDrag = true;
        performDrag(y - mRawY);
      } else if (offsetX > touchSlop && Build.VERSION.SDK_INT >= 21) {
        if (!mPerformDrag) {
          mPerformDismiss = true;
          performDismiss((x - mRawX));
        }
      }
      break;
    }
    return true;
  }

  /**
   * Sets window y to the start y plus the total offset, e.g. 300 plus a 40 px move gives 340; the
   * window is updated only while attached.
   */
  private void performDrag(float offset) {
    if (null != mParams) {
      final int offY = (int) offset;
      mParams.y = mInitRootY + offY;
      if (getParent() != null) {
        mWm.updateViewLayout(this, mParams);
      }
      // The first drag while tips are showing marks them shown for good and removes them.
      if (AppSettings.shouldShowDragTips()) {
        AppSettings.setDragTipsShown();
        removeDragTips();
      }
    }

  }

  /**
   * Translation follows the finger, and alpha falls linearly with distance: width 1000 and deltaX
   * 250 give alpha 0.75.
   */
  private void performDismiss(float offset) {
    final float deltaX = mInitRootX + offset;
    ViewHelper.setTranslationX(this, deltaX);
    final float alpha = 1 - Math.abs(deltaX) / mWidth;
    ViewHelper.setAlpha(this, alpha);
  }

  /**
   * Both branches run 250 ms. Dismissing moves X a full width toward the side the card already
   * leans to and fades it out, with DismissAnimationListener told on completion. Otherwise the
   * card returns to X 0 at full opacity.
   */
  private void endDismissAnimation(boolean dismiss) {
    final float translationX = ViewHelper.getTranslationX(this);
    final int width = getWidth();

    if (dismiss) {
      AnimatorSet animset = new AnimatorSet();
      animset.playTogether(
              ObjectAnimator.ofFloat(this, "X", translationX > 0 ? width : -width),
              ObjectAnimator.ofFloat(this, "alpha", 0)
      );
      animset.setDuration(250);
      animset.addListener(new DismissAnimationListener(this));
      animset.start();
    } else {
      AnimatorSet animset = new AnimatorSet();
      animset.playTogether(
              ObjectAnimator.ofFloat(this, "X", 0),
              ObjectAnimator.ofFloat(this, "alpha", 1)
      );
      animset.setDuration(250);
      animset.start();
    }
  }

  /**
   * Returns 1 only when both distance and speed strictly exceed their limits, else 0; the sign is
   * ignored, so either direction counts.
   */
  private int isFling(int velocity, int distance) {
    int fling = 0;
    final int flingDistance = mFlingDistance;
    if (Math.abs(distance) > flingDistance &&
        Math.abs(velocity) > mMinimumVelocity) {
      fling = 1;
    }
    return fling;
  }


  private void init(Context context) {
    ViewConfiguration configuration = ViewConfiguration.get(context);
    // The paging slop is used instead of the plain touch slop.
    touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    density = context.getResources().getDisplayMetrics().density;
    mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
    mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
  }

  public void setWindowManager(WindowManager wm) {
    this.mWm = wm;
  }

  /**
   * Takes WindowManager.LayoutParams, so it overloads rather than overrides View.setLayoutParams;
   * calls typed this way only store the params and do not apply them to the view.
   */
  public void setLayoutParams(WindowManager.LayoutParams params) {
    this.mParams = params;
  }

  /**
   * number must be non-null. The early return on a repeated number skips all lookups, but the
   * ripple task below is still posted.
   */
  public void setPhoneNumber(String number, boolean outgoing) {
    if (mPhoneNumber != null) {
      if (number.equals(mNumber)) {
        return;
      }
      mNumber = number;
      mPhoneNumber.setText(number);

      mIsOutgoing = outgoing;

      // Update call log info
      final long lastCallTimestamp = CallLogManager.getInstance().getLastCallTime(number);
      // Zero or less means no earlier call; the last-call view is then left as it was.
      if (lastCallTimestamp > 0) {
        final TextView lastCallInfoView = (TextView) findViewById(R.id.lastCallInfo);
        lastCallInfoView.setText(
            mContext.getResources().getString(R.string.whost_last_call_info,
                TimeFormatter.formatRelativeTime(lastCallTimestamp, System.currentTimeMillis())));
        lastCallInfoView.setVisibility(View.VISIBLE);
      }

      // Shows the contact name, or the number itself when there is none; later steps treat a name
      // equal to the number as no name.
      updateCallerName(number);

      AvatarLoader.load(mHeadIcon, null, number,  null);

      boolean inContact = false;
      final String normalizedNumber = PhoneNumberUtil2.normalizeNumber(number);
      // Checks the raw number, while the cache and base-info queries use the normalized one.
      if (CallLogManager.isContact(number)) {
        inContact = true;
        Analytics.logEvent("callid", mIsOutgoing
            ? "display_outgoing"
            : "display", "callid_contact");
      }

      // The cache is consulted for contacts too; only the base-info and network fallbacks are
      // limited to non-contacts.
      FantasticFour localCache = BlockListManager.getInstance().queryCache(normalizedNumber);
      if (localCache != null && localCache.getType() > 0) {
        mPhoneTypeView.setVisibility(View.VISIBLE);
        final int type = localCache.getType();
        mNumberType = type;
        Integer iconResId = BlockRuleEngine.TYPE_ICONS.get(mNumberType);
        // Without an icon, the icon is hidden and the tag text gets an 8 dp left margin instead.
        if (iconResId != null && iconResId > 0) {
          mNumberTagIcon.setImageResource(iconResId);
        } else {
          mNumberTagIcon.setVisibility(View.GONE);
          LinearLayout.LayoutParams numberTypeParams = (LinearLayout.LayoutParams) mNumberTagInfo.getLayoutParams();
          numberTypeParams.leftMargin = DensityUtil.dip2px(8);
        }
        // A type with no mapping gives 0 and falls back to the cache tag.
        final int tagId = BlockRuleEngine.tagNameRes(mNumberType);
        if (tagId > 0) {
          mNumberTagInfo.setText(tagId);
        } else if (!TextUtils.isEmpty(localCache.getTag())) {
          mNumberTagInfo.setText(localCache.getTag());
        }
        // The engine receives the cache tag even when the label shows a resource string.
        BlockRuleEngine.getInstance().setTag(localCache.getTag());
        updateFloatViewStatus(localCache.getType());
        BlockRuleEngine.getInstance().setType(localCache.getType());
        // The cache title replaces the caller name only when no contact name was found.
        if (!TextUtils.isEmpty(localCache.getTitle()) && mNumber.equals(mCallerName.getText().toString())) {
          mCallerName.setText(localCache.getTitle());
          BlockRuleEngine.getInstance().setTitle(localCache.getTitle());
        }
        Analytics.logEvent("callid", mIsOutgoing
            ? "display_outgoing"
            : "display", "callid_cloudcache");
      } else if (!inContact) {
        final DefaultBase localBase = BaseInfoManager.getInstance().query(normalizedNumber);
        if (localBase != null && localBase.getType() > 0) {
          mPhoneTypeView.setVisibility(View.VISIBLE);
          Analytics.logEvent("callid", mIsOutgoing
              ? "display_outgoing" : "display", "callid_locallog");
          final int type = localBase.getType();
          mNumberType = type;
          int tagId = 0;
          if (type > 0) {
            Integer iconResId = BlockRuleEngine.TYPE_ICONS.get(mNumberType);
            tagId = BlockRuleEngine.tagNameRes(type);
            if (tagId > 0) {
              String tag = getResources().getString(tagId);
              mNumberTagInfo.setText(tag);
              BlockRuleEngine.getInstance().setTag(tag);
            }
            if (iconResId != null && iconResId > 0) {
              mNumberTagIcon.setImageResource(iconResId);
            } else {
              mNumberTagIcon.setVisibility(View.GONE);
            }
          } else {
            mNumberTagIcon.setVisibility(View.GONE);
          }
          // Without a resource tag, a non-empty base tag is only passed to the engine and the
          // label text is not set here; an empty tag hides the type container.
          if (tagId <= 0) {
            if (!TextUtils.isEmpty(localBase.getTag())) {
              BlockRuleEngine.getInstance().setTag(localBase.getTag());
            } else {
              mPhoneTypeView.setVisibility(View.GONE);
            }
          }
          updateFloatViewStatus(localBase.getType());
          BlockRuleEngine.getInstance().setType(localBase.getType());
          if (!TextUtils.isEmpty(localBase.getTitle()) && mNumber.equals(mCallerName.getText().toString())) {
            mCallerName.setText(localBase.getTitle());
            BlockRuleEngine.getInstance().setTitle(localBase.getTitle());
          }
          // Base info without detail still asks the network, with localLog true so the cloud
          // result is not logged as a separate display.
          if (!localBase.isDetail) {
            queryRawNumberInfo(mNumber, true);
          }
        } else {
          // No usable base info: the network lookup is the only source.
          queryRawNumberInfo(mNumber, false);
        }
      }
      // Runs for every lookup path once mPhoneNumber exists.
      showCarrierAndLocation();
    }
    // Start the ripple behind the head icon once the overlay is laid out
    postDelayed(new HeadIconRippleTask(this), 100);
  }

  /**
   * Submits a request only for a non-empty number when CallIdGenerator allows it; otherwise logs a
   * failure with the normalized number. Each request gets a fresh tag, registered with
   * RequestTagManager before submission and carried by the callback together with this view,
   * localLog and the number.
   */
  private void queryRawNumberInfo(String number, boolean localLog) {
    if (!TextUtils.isEmpty(number) && CallIdGenerator.canRequest()) {
      FloatRequest request = new FloatRequest(number);

      String tag = "float_request_number_" + CallIdGenerator.nextId();
      request.callback = new RawNumberQueryCallback(this, tag, localLog, number);
      RequestTagManager.getInstance().addTag(tag);
      BackgroundExecutor.getInstance().submit(request);
    } else {
      Analytics.logEvent("callid", mIsOutgoing
          ? "callid_outgoing_failed" : "callid_failed", PhoneNumberUtil2.normalizeNumber(number));
    }
  }

  /**
   * Ignored when cloudCallInfo is null or mNumber is empty, as after close or release. Unlike the
   * local paths, the cloud name, tag and type always overwrite the engine's values, even when
   * empty.
   */
  public void updateNetworkNumberTitle(final CloudCallInfo cloudCallInfo, boolean localLog) {
    if (cloudCallInfo != null && !TextUtils.isEmpty(mNumber)) {
      // The cloud name is shown when there is one. Else a name other than the number already
      // shown (for example a local title) stays, and an empty field shows the number.
      if (!TextUtils.isEmpty(cloudCallInfo.name)) {
        mCallerName.setText(cloudCallInfo.name);
      } else if (TextUtils.isEmpty(mCallerName.getText()) || mNumber.equals(mCallerName.getText())) {
        mCallerName.setText(mNumber);
      }

      final int type = cloudCallInfo.type;
      mPhoneTypeView.setVisibility(View.VISIBLE);
      // A positive type prefers the resource tag over the cloud tag; a non-positive type shows
      // only the cloud tag, and with no tag the type container is hidden.
      if (type > 0) {
        Integer iconResId = BlockRuleEngine.TYPE_ICONS.get(type);
        final int tagId = BlockRuleEngine.tagNameRes(type);
        if (iconResId != null && iconResId > 0) {
          mNumberTagIcon.setImageResource(iconResId);
        } else {
          mNumberTagIcon.setVisibility(View.GONE);
        }
        if (tagId > 0) {
          mNumberTagInfo.setVisibility(View.VISIBLE);
          mNumberTagInfo.setText(tagId);
        } else if (!TextUtils.isEmpty(cloudCallInfo.tag)) {
          mNumberTagInfo.setText(cloudCallInfo.tag);
        }
      } else {
        mNumberTagIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(cloudCallInfo.tag)) {
          mNumberTagInfo.setText(cloudCallInfo.tag);
        } else {
          mPhoneTypeView.setVisibility(View.GONE);
        }
      }
      updateFloatViewStatus(cloudCallInfo.type);
      BlockRuleEngine.getInstance().setTag(cloudCallInfo.tag);
      BlockRuleEngine.getInstance().setType(cloudCallInfo.type);
      BlockRuleEngine.getInstance().setTitle(cloudCallInfo.name);
      // With localLog true the local path has already logged this display.
      if (!localLog) {
        Analytics.logEvent("callid", mIsOutgoing
            ? "display_outgoing" : "display", "callid_cloud");
      }
    }
  }

  private void updateCallerName(String phoneNumber) {
    final String name = CallLogManager.getContactName(phoneNumber);
    if (TextUtils.isEmpty(name)) {
      mCallerName.setText(phoneNumber);
    } else {
      mCallerName.setText(name);
    }
  }

  /**
   * Empty values hide the views; nothing here makes them visible again.
   */
  private void showCarrierAndLocation() {
    String carrier = PhoneNumberUtil2.getCarrierName(mNumber);
    if (TextUtils.isEmpty(carrier)) {
      mCarrierName.setVisibility(View.GONE);
    } else {
      mCarrierName.setText(carrier);
    }
    if (TextUtils.isEmpty(PhoneNumberUtil2.getGeocoderInfo(mNumber))) {
      mGeocoderInfo.setVisibility(View.GONE);
    } else {
      mGeocoderInfo.setText(PhoneNumberUtil2.getGeocoderInfo(mNumber));
    }
  }

  /**
   * Spam types switch background, head icon and watermark; other types reset only the background,
   * leaving head icon and watermark as they were.
   */
  private void updateFloatViewStatus(int status) {
    if (BlockRuleEngine.getInstance().isSpamType(status)) {
      mContainerView.setBackgroundResource(R.drawable.floatview_top_bg2);
      mHeadIcon.setDefaultCenterBitmap(R.drawable.headicon_big_red);
      if (mLogoImageView != null) {
        mLogoImageView.setImageResource(R.drawable.logo_watermark_spam);
      }
    } else {
      mContainerView.setBackgroundResource(R.drawable.floatview_top_bg);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.close:
      // Removal happens only while the view is attached to the window; clearing mNumber lets the
      // same number repopulate the card later.
      if (mWm != null) {
        if (getParent() != null) {
          mWm.removeView(this);
          mNumber = null;
        }
      }
      break;
    }
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
  }

  /**
   * Restores the bottom margin and API 21+ elevation that the constructor gives when no tips are
   * shown.
   */
  private void removeDragTips() {
    findViewById(R.id.float_view_arrow).setVisibility(View.GONE);
    findViewById(R.id.float_view_tips).setVisibility(View.GONE);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContainerView.getLayoutParams();
    params.bottomMargin = DensityUtil.dip2px(5);
    mContainerView.setLayoutParams(params);
    if (Build.VERSION.SDK_INT >= 21) {
      mContainerView.setElevation(DensityUtil.dip2px(5));
    }
  }

  /**
   * Clears the shown number and stops the ripple on the float_top view.
   */
  public void release() {
    mNumber = null;
    if (mAnimationBackground != null) {
      mAnimationBackground.stopRipple();
    }
  }
}
