package com.rensaza.phone.record;

import android.os.Bundle;

import com.rensaza.callerid.R;
import com.rensaza.phone.main.CallHistoryActivity;

/**
 * The recordings manager the drawer and the recording notification open: the recordings list of
 * CallHistoryActivity with no number given, so every saved recording shows, to play or delete.
 */
public class RecordManagerActivity extends CallHistoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list's title comes from the "name" extra; no "number" extra lists every number.
        getIntent().putExtra("name", getString(R.string.record_manager_title));
        // The intent now carries the title and no number, so the inherited setup lists every
        // recording.
        super.onCreate(savedInstanceState);
    }
}
