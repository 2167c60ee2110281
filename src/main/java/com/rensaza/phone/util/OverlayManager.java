package com.rensaza.phone.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telecom.TelecomManager;

import com.rensaza.phone.main.MainApplication;

/**
 * Carries out a block decided by CallMonitorReceiver: silences the ringer and ends the ringing
 * call; once the blocked call has gone idle, the ringer mode is set back.
 */
public class OverlayManager {

    private static OverlayManager instance;

    private int savedRingerMode = -1;

    public static synchronized OverlayManager getInstance() {
        if (instance == null) {
            instance = new OverlayManager();
        }
        return instance;
    }

    public void onCallBlocked() {
        Context context = MainApplication.getInstance().getApplicationContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            if (savedRingerMode == -1) {
                savedRingerMode = audioManager.getRingerMode();
            }
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } catch (SecurityException e) {
            Logger.d("OverlayManager", "ringer not changed: " + e);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            try {
                telecomManager.endCall();
            } catch (SecurityException e) {
                Logger.d("OverlayManager", "call not ended: " + e);
            }
        }
    }

    public void onBlockedCallEnded() {
        if (savedRingerMode != -1) {
            Context context = MainApplication.getInstance().getApplicationContext();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            try {
                audioManager.setRingerMode(savedRingerMode);
            } catch (SecurityException e) {
                Logger.d("OverlayManager", "ringer not restored: " + e);
            }
            savedRingerMode = -1;
        }
    }
}
