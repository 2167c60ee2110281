/*
 * Records phone calls to AMR files and decides whether voice-call recording works on this device.
 * Start intents that carry an action are queued, with their start id, to a RecorderHandler running
 * on a private HandlerThread. recordStatus caches the probe result in AppSettings. A probe starts
 * a voice-call recording and deletes it at once: success sets 1, and failure sets -1 if no status
 * was saved yet. startRecording and stopRecording share isRecording and mediaRecorder and
 * synchronize on the service. finishRecording may open the record dialog, then hides the overlay,
 * stops recording and ends the service.
 */
package com.rensaza.phone.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.rensaza.callerid.R;
import com.rensaza.phone.main.MainActivity;
import com.rensaza.phone.record.RecordDialogActivity;
import com.rensaza.phone.record.RecordManagerActivity;
import com.rensaza.phone.record.RecordStore;
import com.rensaza.phone.record.RecordStoreProvider;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.Logger;

import java.io.File;

/**
 * 录音业务 <br/>
 */
public class RecorderService extends Service {

    /**
     * Bound to the recorder thread's looper, so commands from onStartCommand run off the main
     * thread in arrival order.
     */
    private RecorderHandler handler;

    /**
     * deleteCurrentFile clears this only when the file existed and was deleted; otherwise the old
     * path stays.
     */
    private String currentFile;

    /**
     * Static, so it is shared across service instances in the process. It makes repeated starts
     * and stops return early.
     */
    public static boolean isRecording = false;

    // 0: 未检测, 1: 语音通话录音可用, -1: 不可用
    private static int recordStatus = 0;

    private MediaRecorder mediaRecorder;

    private Looper looper;

    ServiceController recordController;

    private String phoneModel;

    private RecordStore recordStore;

    /**
     * Fixed to a callerid folder at the external storage root when the service object is built.
     */
    private String recordDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/callerid/";

    /**
     * Set by checkDialogCooldown and consumed once by finishRecording, which clears it.
     */
    private boolean shouldShowDialog = false;

    boolean recordDialogPending = false;

    /**
     * Must be non-null before startRecording or stopRecording runs, because both call equals on
     * it.
     */
    String callDirection; //incomming or outing

    long lastEventTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("muqi", "record setvice oncreate");
        HandlerThread handlerThread = new HandlerThread("recorder");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new RecorderHandler(this, looper);
        recordController = new ServiceController();
        recordStore = RecordStoreProvider.getInstance();
    }

    @Override
    public void onDestroy() {
        Logger.debug("muqi", "record service ondestroy");
        // Quitting discards any queued commands and ends the recorder thread.
        looper.quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            Message message = handler.obtainMessage();
            message.arg1 = startId;
            message.obj = intent;
            handler.sendMessage(message);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * At status 0, the two listed device models are marked unusable without trying, and other
     * devices run a probe. At 1, either a recorder view is posted after one second or the dialog
     * cooldown is checked. At -1, nothing happens.
     */
    final void prepareRecording() {
        recordStatus = AppSettings.getRecordStatus();
        Logger.debug("muqi", "status::" + recordStatus);
        if (recordStatus == 0) {
            if (needsRecorderWorkaround()) {
                AppSettings.setRecordStatus(-1);
            } else {
                startRecording(true);
            }
        } else if (recordStatus == 1) {
            if (AppSettings.isRecorderViewAllowed()) {
                Logger.debug("muqi", "recorder view user allow");
                if (AppSettings.shouldShowRecorderView()) {
                    Logger.debug("muqi", "show recorder view");
                    handler.postDelayed(new ShowRecorderViewTask(this), 1000);
                }
            } else {
                Logger.debug("muqi", "!!!!recorder view user allow");
                checkDialogCooldown();
            }
        }
    }

    /**
     * A dialog opens only when one is pending and the file is kept. Its time and count are saved
     * first, and checkDialogCooldown reads them next time.
     */
    final void finishRecording(boolean isDelete) {
        if (shouldShowDialog && !isDelete) {
            AppSettings.setLastRecordDialogTime(System.currentTimeMillis());
            AppSettings.increaseRecordDialogCount();
            shouldShowDialog = false;
            Intent intent = new Intent(this, RecordDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        recordController.hide();
        stopRecording(isDelete, true);
        stopSelf();
    }

    /**
     * Because of the static flag, a second start while recording returns at once.
     */
    final synchronized void startRecording(boolean isVoiceCallRecorder) {
        Logger.debug("muqi", "receive start");
        if (isRecording) {
            Logger.debug("muqi", "----isrecording return");
            return;
        }

        /**
         * 初始化录音
         */
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setOnErrorListener(new RecorderErrorListener(this));

        // A device that refuses the source, or a revoked microphone permission, throws here and
        // ends in the catch below like a failed prepare or start.
        try {
            // The voice-call source is used on every start; the flag only decides between a probe
            // and a kept recording.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);

            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);

            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            File dirFile = new File(recordDir);

            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // Built as the directory, then 1 for outgoing or 0 otherwise, then the current millis
            // and .amr. For example, an incoming call at millis 1000 gives .../callerid/01000.amr.
            currentFile = recordDir + (callDirection.equals("outgoing") ? "1" : "0") +
                    System.currentTimeMillis() + ".amr";
            Logger.debug("muqi", "file name :" + currentFile);
            mediaRecorder.setOutputFile(currentFile);

            /**
             * 开始录音
             */
            mediaRecorder.prepare();

            mediaRecorder.start();

            // Set only after start succeeds, so an exception earlier leaves it false.
            isRecording = true;
            // A voice-call start with status already 1 skips both the probe and the store
            // tracking, and goes on to the started broadcast and toast.
            if (isVoiceCallRecorder) {
                //打开语音通话录音完成，声音未必真录到了
                if (recordStatus != 1) {
                    // A successful probe returns before any started broadcast or toast, so the
                    // user sees nothing for it.
                    recordStatus = 1;
                    //录到语音通话声音，删除
                    stopRecording(true, false);
                    //保存录音状态
                    AppSettings.setRecordStatus(1);

                    if (!AppSettings.isRecorderViewAllowed()) {
                        //检查是否显示录音弹幕
                        checkDialogCooldown();
                    }
                    //插入一条日志，记录成功的手机
                    Analytics.logEvent("recorder", "mode_voicecall", getPhoneModel());
                    return;
                }
            } else {
                // Only non-probe recordings are tracked by the record store, with a
                // RecordingSavedCallback.
                recordStore.track(currentFile, new RecordingSavedCallback(this));
            }
            Logger.debug("muqi", "start success");
            broadcastStatus(ACTION_RECORD_STARTED);
            Toast.makeText(getBaseContext(), R.string.start_record, Toast.LENGTH_SHORT).show();


        } catch (Exception e) {
            //设置音源、prepare或者start失败
            Logger.debug("muqi", "start fail");

            // Every failure broadcasts failed, releases the recorder and deletes any partial file.
            // A failed probe changes the status only from 0, so a device already at 1 keeps it.
            e.printStackTrace();

            broadcastStatus(ACTION_RECORD_FAILED);
            releaseRecorder();
            deleteCurrentFile();
            if (isVoiceCallRecorder) {
                if (recordStatus == 0) {
                    recordStatus = -1;
                    AppSettings.setRecordStatus(-1);
                }
            } else {
                //插入数据统计，记录录音错误的手机
                Analytics.logEvent("recorder", callDirection.equals("outgoing") ? "fail_outgoing" : "fail",
                        "unknow_" + getPhoneModel());
            }

        }

    }

    /**
     * Deletion runs before the isRecording check, so a stop after a failed or finished recording
     * still removes currentFile. The recorder is released and the flag cleared even when stop
     * throws.
     */
    final synchronized void stopRecording(boolean isDelete, boolean isShowToast) {
        Logger.debug("muqi", "receive stop");
        if (isDelete) {
            Logger.debug("muqi", "delete file");
            deleteCurrentFile();
        }

        if (!isRecording) {
            Logger.debug("muqi", "----!isrecording return");
            return;
        }

        try {
            // MediaRecorder.stop throws when no valid data was recorded, for example when called
            // right after start; the catch lets cleanup continue.
            mediaRecorder.stop();
            Logger.debug("muqi", "stoped");
            if (isShowToast) {
                if (!isDelete) {
                    Toast.makeText(getBaseContext(),
                            R.string.stop_record,
                            Toast.LENGTH_SHORT).show();
                } else {
                    //未成功录制
                    //插入数据统计
                    Analytics.logEvent("recorder", callDirection.equals("outgoing") ?
                            "recording_outgoing" : "recording", "notsaved");
                    Toast.makeText(getBaseContext(),
                            R.string.have_not_record_cause_call_fail,
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("muqi", "stop error");
        }

        releaseRecorder();
        isRecording = false;
    }

    private final static String ACTION_RECORD_STARTED = "started";
    private final static String ACTION_RECORD_FAILED = "failed";

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process registered for the
     * bare action strings started or failed get it.
     */
    private void broadcastStatus(String action) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.sendBroadcast(new Intent(action));
    }

    /**
     * Built once as MANUFACTURER+MODEL and cached; every device check compares against this exact
     * string.
     */
    final String getPhoneModel() {
        if (phoneModel == null) {
            phoneModel = android.os.Build.MANUFACTURER + "+" + Build.MODEL;
        }
        Logger.debug("muqi", "phone type:" + phoneModel);
        return phoneModel;
    }

    /**
     * 是否为特定的LG机型
     */
    final boolean isSpecialLgModel() {
        String phone = getPhoneModel();
        return phone.equals("LGE+LG-H961N");
    }

    /**
     * 需要特殊处理录音的机型
     */
    private boolean needsRecorderWorkaround() {
        return getPhoneModel().equals("YuLong+Coolpad 9190L")
                || getPhoneModel().equals("Xiaomi+Mi-4c");
    }

    /**
     * 录音弹幕冷却时间2天
     */
    private void checkDialogCooldown() {
        //3次后不显示
        if (AppSettings.getRecordDialogCount() < 3) {
            // Once three dialogs have been shown, the flag is left unchanged. Otherwise the limit
            // is 2*24*3600*1000 = 172,800,000 ms, which fits in int. Math.abs makes a clock set
            // backwards count as elapsed time.
            long now = System.currentTimeMillis();
            long lastShowTime = AppSettings.getLastRecordDialogTime();
            if (Math.abs(now - lastShowTime) >= 2 * 24 * 3600 * 1000) {
                shouldShowDialog = true;
            } else {
                shouldShowDialog = false;
            }
        }
    }

    /**
     * Opens the record manager with MainActivity as its back-stack parent. The fixed id replaces
     * any earlier such notification instead of adding another.
     */
    final void showRecordingNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.call_recording_completed))
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setContentText(getString(R.string.click_to_check));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_logo_statusbar_alpha);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        Intent intent = new Intent(this, RecordManagerActivity.class);
        intent.putExtra("from_notification", true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent that already
        // exists gets its extras updated instead of being recreated.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

        notificationManager.notify(233, builder.build());
        Analytics.logEvent("notification", "display", "recordingsucceed");
    }

    private void deleteCurrentFile() {
        if (currentFile != null) {
            File file = new File(currentFile);
            if (file.exists()) {
                Logger.debug("muqi", "delete file:" + currentFile);
                file.delete();

                currentFile = null;
            }
        }
    }

    private void releaseRecorder() {
        Logger.debug("muqi", "release mediarecorder");
        if (mediaRecorder != null) {
            // reset returns the recorder to idle before release. Setting the field to null makes a
            // later call do nothing.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
