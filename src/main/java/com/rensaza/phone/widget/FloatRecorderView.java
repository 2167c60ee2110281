/*
 * A floating record button on top of FloatView that starts RecorderService on tap. A type of 1
 * enables recording and shows first-run tips from settings; any other type disables the button
 * through a posted task. While attached it listens for local "started" and "failed" broadcasts.
 * Dragging hides the tips once and marks them shown, and every window move saves the position.
 */
package com.rensaza.phone.widget;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.service.RecorderService;
import com.rensaza.phone.util.AppSettings;

public class FloatRecorderView extends FloatView {
  /**
   * Ended on detach so it stops with the window.
   */
  ValueAnimator animator;

  private BroadcastReceiver statusReceiver;
  private IntentFilter statusFilter;

  RippleCircleView rippleView;
  View recordingPoint;
  View recordButton;
  private ViewGroup tipsContainer;
  TextView tipsArrow;
  /**
   * Keeps the tips from being hidden and saved more than once per view.
   */
  boolean tipsPending = true;
  /**
   * Only 1 enables recording; onTap ignores taps for other values.
   */
  int recorderType;


  public FloatRecorderView(Context context, int type) {
    super(context);
    recorderType = type;
    initViews();
  }

  private void initViews() {
    tipsArrow = (TextView) findViewById(R.id.float_recorder_view_tips_arrow);
    rippleView = (RippleCircleView) findViewById(R.id.float_recorder_ripple);
    recordButton = findViewById(R.id.float_recorder_btn);
    recordingPoint = findViewById(R.id.float_recorder_recording_point);
    tipsContainer = (ViewGroup) findViewById(R.id.float_recorder_view_tips);
    if (recorderType != 1) {
      setRecorderDisabled();
    } else {
      if (AppSettings.shouldShowRecorderTips()) {
        setTipsStatus(true);
      } else {
        setTipsStatus(false);
      }
    }

    // The receiver is created here but registered only while attached.
    statusFilter = new IntentFilter();
    statusFilter.addAction("started");
    statusFilter.addAction("failed");
    statusReceiver = new RecorderStatusReceiver(this);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registered while attached and unregistered in onDetachedFromWindow, so a view that is never
    // attached holds no receiver.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(statusReceiver, statusFilter);
  }

  /**
   * Deferred with post; the task receives this view.
   */
  public void setRecorderDisabled() {
    post(new RecorderDisabledTask(this));
  }

  @Override
  protected void onTap() {
    // Skipped while a recording runs, so repeated taps send no second start.
    if (!RecorderService.isRecording && recorderType == 1) {
      Intent recorderService = new Intent(getContext(), RecorderService.class);
      recorderService.setAction("record_start");
      getContext().startService(recorderService);
    }
  }

  @Override
  public boolean canMoveHorizontally() {
    return true;
  }

  @Override
  public boolean canMoveVertically() {
    return true;
  }

  @Override
  public boolean canSwipe() {
    return false;
  }

  @Override
  public int getLayoutResource() {
    return R.layout.view_float_recorder;
  }

  final void scheduleTips() {
    post(new TipsStatusTask(this));
  }

  /**
   * Ends the animator, stops the ripple and unregisters the receiver registered on attach.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    cancelAnimator();
    rippleView.setAnimStatus(false);
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(statusReceiver);
  }

  @Override
  public void onWindowMoved(int x, int y) {
    AppSettings.saveRecorderPosition(x, y);
  }

  @Override
  public void onDragged(float deltaX, float deltaY) {
    if (tipsPending && AppSettings.shouldShowRecorderTips()) {
      setTipsStatus(false);
      AppSettings.setRecorderTipsShown();
      tipsPending = false;
    }
  }

  private void cancelAnimator() {
    if (animator != null) {
      animator.end();
    }
  }

  /**
   * Hiding uses INVISIBLE, so the container keeps its layout space.
   */
  final void setTipsStatus(boolean show) {
    if (show) {
      tipsContainer.setVisibility(VISIBLE);
    } else {
      tipsContainer.setVisibility(INVISIBLE);
    }
  }

}
