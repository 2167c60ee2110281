package com.rensaza.phone.util;

import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * Plays one recording at a time: playing the one that is already playing stops it, a new play
 * stops the one before, and a finished one is released. com.renrelix's AudioPlayerUtil and
 * AudioPlayer play through it.
 */
public class AudioPlayer {

    private static MediaPlayer player;
    private static String playingPath;

    public static synchronized void play(String filePath) {
        // Read before stop clears it: playing the path that is already playing is a toggle that
        // only stops it.
        boolean wasPlaying = player != null && TextUtils.equals(playingPath, filePath);
        stop();
        // A null or empty path just stops whatever is playing.
        if (wasPlaying || TextUtils.isEmpty(filePath)) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer finished) {
                    synchronized (AudioPlayer.class) {
                        // Only the current player is stopped; a finished player that a newer play
                        // has replaced is ignored.
                        if (player == finished) {
                            stop();
                        }
                    }
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Set only after start succeeds, so a failed play leaves nothing playing, with the
            // earlier one already stopped.
            player = mediaPlayer;
            playingPath = filePath;
        } catch (Exception e) {
            Logger.debug("AudioPlayer", "cannot play " + filePath + ": " + e);
            // On failure the new player is released; nothing is playing afterwards.
            mediaPlayer.release();
        }
    }

    public static synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private static void stop() {
        if (player != null) {
            player.release();
            player = null;
            playingPath = null;
        }
    }
}
