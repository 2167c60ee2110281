/*
 * The two calls go in order: onCallBlocked saves the ringer mode once and switches to silent, and
 * onBlockedCallEnded restores the saved mode and clears it. The saved mode on the single instance
 * is the only state they share.
 */
package com.rensaza.phone.util;

import android.content.Context;
import android.media.AudioManager;

import com.rensaza.phone.main.MainApplication;

/**
 * Keeps a call blocked by CallMonitorReceiver quiet: silences the ringer while ContactUpdater ends
 * the call, and sets the ringer mode back once the blocked call has gone idle.
 */
public class OverlayManager {

    private static OverlayManager instance;

    /**
     * -1 marks that nothing is saved, since AudioManager's ringer modes are never negative.
     */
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
            // If a second blocked call arrives before idle, saving again would store silent, and
            // the restore would then leave the phone silent.
            if (savedRingerMode == -1) {
                savedRingerMode = audioManager.getRingerMode();
            }
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } catch (SecurityException e) {
            Logger.d("OverlayManager", "ringer not changed: " + e);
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
