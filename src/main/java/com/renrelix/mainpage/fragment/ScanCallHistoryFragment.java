/*
 * Drives the call history scan screen. onFragmentReady posts a prepare runnable and a launch
 * runnable, and the scan then reports back through the ScanResultListener callbacks. These update
 * the percentage, the current number and the bottom counters on the view delegate, and at full
 * progress they play the finish animation. onScanFinished picks a result type and count, ends the
 * scan session and passes a new MainPageInfo to the host to show the main page. pageInfo supplies
 * the shared-element and gradient settings, as well as the fallback result when the scan produced
 * none.
 */
package com.renrelix.mainpage.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrelix.commonlib.widget.SharedElementCompat;
import com.renrelix.component.ConfirmDialog;
import com.renrelix.component.ConfirmDialogBuilder;
import com.renrelix.db.CallDatabase;
import com.renrelix.log.AppLogger;
import com.renrelix.mainpage.MainPageHost;
import com.renrelix.mainpage.MainPageInfo;
import com.renrelix.mainpage.MainPageInfoBuilder;
import com.renrelix.mainpage.presenter.ScanCallHistoryPresenter;
import com.renrelix.mainpage.session.ScanSession;
import com.renrelix.mainpage.util.AnimateGradientView;
import com.renrelix.mainscan.ScanResultListener;
import com.renrelix.mainscan.ScanTask;
import com.renrelix.mainscan.util.BottomScanLinearLayout;
import com.renrelix.themvp.presenter.ShareElementCompatPresenter;
import com.renrelix.util.AdTaskExecutor;
import com.renrelix.util.Analytics;
import com.renrelix.util.ContactCache;
import com.renrelix.util.ContactStore;
import com.renrelix.util.PrefsUtil;
import com.rensaza.callerid.R;

import java.text.NumberFormat;

public class ScanCallHistoryFragment extends
        ShareElementCompatPresenter<ScanCallHistoryPresenter> implements ScanResultListener {

    private Context context;

    private MainPageHost hostCallback;
    private FragmentActivity hostActivity;
    ScanTask scanTask;
    private MainPageInfo pageInfo;
    private ConfirmDialog progressDialog;
    /**
     * Incremented in onScanItemFound while the view exists, and reported as first_scan_number when
     * the scan finishes with a result.
     */
    private int scannedCount;
    /**
     * Subtracted from the finish time to report Scan_time in whole seconds.
     */
    long scanStartTime;
    int scanProgress;

    /**
     * Limited to zero fraction digits in onFragmentReady, so progress shows as a whole percentage.
     */
    private NumberFormat percentFormat = NumberFormat.getInstance();

    /**
     * While true, reaching full progress does not start the finish animation.
     */
    boolean finishShown = false;

    /**
     * Stops the scan before anything else, then does nothing more if the view is gone. For
     * example, 0 blocked and 4 identified calls give type 1 with count 4, and 0 blocked, 0
     * identified and at least one contact give type 3 with count 0. Without a result, the old page
     * info's count and type are kept, or 0 and 0 when there is none.
     */
    private void onScanFinished(boolean hasResult) {
        stopScan();
        if (viewDelegate != null){
            int scanResult = 0;
            int count = 0;
            if (hasResult) {
                // Result priority: blocked, then identified, then contacts
                count = CallDatabase.getInstance().getBlockedCount();
                if (count > 0) {
                    scanResult = 2;
                } else { // Get how many identified calls
                    count = CallDatabase.getInstance().getIdentifiedCount();
                    if (count > 0) {
                        scanResult = 1;
                    } else {
                        if (ContactStore.getInstance().getContactCount() != 0) { // If it has records in contact
                            scanResult = 3;
                        }
                    }
                    AppLogger.log("ScanCallHistory", " doScanFinish count " + count);
                }
                AppLogger.log("ScanCallHistory", " doScanFinish scanResultType " + scanResult + " count " + count);
            } else if (pageInfo != null) { // keep former status
                count = pageInfo.count;
                scanResult = pageInfo.resultType;
            }
            if (progressDialog != null && progressDialog.isShowing() && isAdded()) {
                progressDialog.dismiss();
            }
            ContactCache.getInstance().reset();

            ScanSession.end();
            // Hand the scan result to the main page
            MainPageInfoBuilder builder = MainPageInfoBuilder.create();
            builder.setCount(count).setResultType(scanResult).setSharedElement(true)
                    .setSharedView(viewDelegate.findView(R.id.scan_bg));
            if (pageInfo != null) {
                // Carries the gradient colors and entry type over from the old page info.
                builder.setGradientColors(pageInfo.gradientColors).setEntryType(pageInfo.entryType);
            }
            MainPageInfo mainPageInfo = builder.build();
            hostCallback.showMainPage(mainPageInfo);
            if (hasResult) {

                Analytics.trackEvent("Scanpage", "Scan_over", "");

                Analytics.trackEvent("Scanpage", "first_scan_number", String.valueOf(scannedCount));

                // Integer division by 1000, so 2,500 ms elapsed reports 2.
                Analytics.trackEvent("Scanpage", "Scan_time",
                        String.valueOf((System.currentTimeMillis() - scanStartTime) / 1000));
            }
        }
    }

    /**
     * Called from both onScanFinished and onDestroyView. Its null checks let it run before the
     * task or the view exists.
     */
    private void stopScan() {
        if (scanTask != null) {
            scanTask.stop();
        }
        if (viewDelegate != null) {
            viewDelegate.removeAllCallbacks();
        }

    }

    @Override
    public void onScanStarted() {
        // Like the count callback, this defers its work by 500 ms on the executor's handler
        // instead of updating the view inside the scan callback.
        AdTaskExecutor.getInstance().getHandler().postDelayed(new ScanStartedRunnable(this), 500);
    }

    @Override
    public void onScanCountChanged(int count) {
        AdTaskExecutor.getInstance().getHandler().postDelayed(new ScanCountRunnable(this, count), 500);
    }

    /**
     * For max 200 and progress 50, 50 / 200 = 0.25, and times 100 the text reads 25. A max of 0 is
     * ignored. A runnable is posted when progress equals ScanTask.realMax + 1, and the finish
     * animation plays when progress equals max unless finishShown is set.
     */
    @Override
    public void onScanProgress(int max, int progress) {
        if (viewDelegate != null) {
            AppLogger.log("ScanCallHistory", "onNotifiy max "
                    + max + " progress " + progress + " sRealMax: " + ScanTask.realMax);

            if (max != 0) {
                scanProgress = progress;
                float sProgress = (float) progress / max;
                String curProPer = percentFormat.format(sProgress * 100);

                String result = String.valueOf(curProPer);
                TextView tv = (TextView) viewDelegate.findView(R.id.scan_progress_tv);
                tv.setText(result);
                View tv1 = viewDelegate.findView(R.id.sign_tv);
                tv1.setVisibility(View.VISIBLE);
                if (progress == ScanTask.realMax + 1) {
                    AdTaskExecutor.getInstance().getHandler().postDelayed(new RealMaxReachedRunnable(this, max), 500);
                }
                if (max == progress && !finishShown) {
                    viewDelegate.setFinishListener(new ScanFinishListener(this));
                    viewDelegate.playFinishAnimation();
                }
            }
        }
    }

    /**
     * Replaces any dialog still showing with an exit confirmation, and does nothing when the
     * fragment is detached or the activity is finishing. The new dialog is kept in progressDialog,
     * so onScanFinished also dismisses it if it is still showing.
     */
    public void showExitDialog(Activity activity) {
        if (isAdded() && !activity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(activity);
            builder.setTitle(R.string.exit_title).setMessage(R.string.exit_message)
                    .setPositiveButton(R.string.ok, new ExitConfirmClickListener(this))
                    .setNegativeButton(R.string.global_cancel_uppercase, new ExitCancelClickListener(this));
            progressDialog = builder.create();
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }
    }

    /**
     * Only affects shared-element setup and gradient colors when called before onAttach and
     * onCreateView. onScanFinished reads it as well.
     */
    public void setPageInfo(MainPageInfo mainPageInfo) {
        this.pageInfo = mainPageInfo;
    }

    @Override
    public void showScanNumber(String number) {
        if (viewDelegate != null) {
            TextView textView = (TextView) viewDelegate.findView(R.id.scan_number);
            textView.setText(number);
        }
    }

    @Override
    public void onScanItemFound(String number) {
        if (viewDelegate != null) {
            BottomScanLinearLayout bottomScanLinearLayout =
                    (BottomScanLinearLayout) viewDelegate.findView(R.id.scan_bottom_linear);
            bottomScanLinearLayout.a();
            scannedCount++;
        }
    }

    @Override
    public void onSpamCallFound(String number) {
        AppLogger.log("ScanCallHistory", " onHitSpamCallLogNotifiy ");
        if (viewDelegate != null) {
            BottomScanLinearLayout bottomScanLinearLayout =
                    (BottomScanLinearLayout) viewDelegate.findView(R.id.scan_bottom_linear);
            bottomScanLinearLayout.b();

        }
    }
    
    @Override
    protected Class<ScanCallHistoryPresenter> getPresenterClass() {
        return ScanCallHistoryPresenter.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopScan();
    }

    /**
     * Records the scan time and fixes the percent format, then queues preparation at 300 ms ahead
     * of the launch at 500 ms.
     */
    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();
        PrefsUtil.setLastScanTime(System.currentTimeMillis());
        percentFormat.setMaximumFractionDigits(0);
        AdTaskExecutor.getInstance().getHandler().postDelayed(new ScanPrepareRunnable(this), 300);
        AdTaskExecutor.getInstance().getHandler().postDelayed(new ScanLaunchRunnable(this), 500);
        Analytics.trackEvent("Scanpage", "display", "");

    }
    /**
     * The presenter host must implement MainPageHost, or the cast throws ClassCastException. On
     * Lollipop and later the shared-element callback is applied here when the page info asks for
     * it; earlier versions do it in onCreateView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        hostCallback = (MainPageHost) getPresenterHost();
        hostActivity = (FragmentActivity) hostCallback.getHostActivity();
        if (pageInfo != null && pageInfo.sharedElement  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applySharedElementCallback(viewDelegate.sharedElementCallback);
        }
    }
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        // Below Lollipop the scan background gets its transition name through the compat helper so
        // that the shared-element callback can match it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && pageInfo != null && pageInfo.sharedElement) {
            AppLogger.log("ScanCallHistory","setTransitionName ScanCallHistoryFragment");
            SharedElementCompat.setTransitionName(viewDelegate.findView(R.id.scan_bg), "scan_bg");
            setEnterSharedElementCallback(viewDelegate.sharedElementCallback);
        }
        if (pageInfo != null) {
            AnimateGradientView animateView = (AnimateGradientView) viewDelegate.findView(R.id.agv);
            animateView.setGradientColors(pageInfo.gradientColors);
        }
        return view;
    }

}
