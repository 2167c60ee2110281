package com.rensaza.phone.util;

import android.media.MediaPlayer;

/**
 * Plays one recording at a time: a new play stops the one before, and a finished one is released.
 */
public class AudioPlayer {

    private static MediaPlayer player;

    public static synchronized boolean play(String filePath) {
        stop();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer finished) {
                    synchronized (AudioPlayer.class) {
                        if (player == finished) {
                            player = null;
                        }
                    }
                    finished.release();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = mediaPlayer;
            return true;
        } catch (Exception e) {
            Logger.debug("AudioPlayer", "cannot play " + filePath + ": " + e);
            mediaPlayer.release();
            return false;
        }
    }

    public static synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public static synchronized void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
