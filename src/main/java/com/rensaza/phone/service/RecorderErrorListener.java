package com.rensaza.phone.service;

import android.media.MediaRecorder;

import com.rensaza.phone.util.Logger;

/**
 * The recorder failed while recording: the recording is stopped and its file dropped.
 */
class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    private final RecorderService service;

    RecorderErrorListener(RecorderService service) {
        this.service = service;
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        // MediaRecorder gives an error type (what) and a device-specific detail (extra); both are
        // only logged before the recording is stopped.
        Logger.debug("muqi", "recorder error " + what + " " + extra);
        service.stopRecording(true, false);
    }
}
