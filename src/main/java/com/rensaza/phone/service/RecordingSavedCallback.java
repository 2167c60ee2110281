package com.rensaza.phone.service;

import com.rensaza.phone.record.RecordEntry;
import com.rensaza.phone.record.RecordStore;

/**
 * The store kept the call's recording: the user is told it is ready to play.
 */
class RecordingSavedCallback implements RecordStore.Callback {
    private final RecorderService service;

    RecordingSavedCallback(RecorderService service) {
        this.service = service;
    }

    /**
     * Called once per saved entry. The entry itself is not read; only the notification is shown.
     */
    @Override
    public void onSaved(RecordEntry entry) {
        service.showRecordingNotification();
    }
}
