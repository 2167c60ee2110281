package com.rensaza.phone.record;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseCompatActivity;
import com.rensaza.phone.record.dao.RecordContract;

import java.io.IOException;

/**
 * The saved call recordings (RecordContentProvider), latest first; tapping one plays it, tapping
 * it again stops it.
 */
public class RecordManagerActivity extends BaseCompatActivity implements AdapterView.OnItemClickListener {
    private Cursor cursor;
    private MediaPlayer player;
    private long playingId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_manager);
        setTitle(R.string.setting_record_switch_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ListView list = (ListView) findViewById(R.id.record_list);
        list.setEmptyView(findViewById(R.id.record_empty));
        cursor = getContentResolver().query(RecordContract.CONTENT_URI,
                new String[]{RecordContract._ID, RecordContract.NUMBER, RecordContract.TIME, RecordContract.FILE_PATH},
                RecordContract.DELETE_FLAG + "=?", new String[]{"0"}, RecordContract.TIME + " DESC");
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{RecordContract.NUMBER, RecordContract.TIME}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor row, int columnIndex) {
                if (columnIndex == row.getColumnIndex(RecordContract.TIME)) {
                    ((TextView) view).setText(DateUtils.formatDateTime(RecordManagerActivity.this, row.getLong(columnIndex),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
                    return true;
                }
                return false;
            }
        });
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean wasPlaying = playingId == id;
        stopPlaying();
        if (wasPlaying || !cursor.moveToPosition(position)) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(cursor.getString(cursor.getColumnIndex(RecordContract.FILE_PATH)));
            player.prepare();
            player.start();
            playingId = id;
        } catch (IOException | RuntimeException e) {
            stopPlaying();
            Toast.makeText(this, R.string.record_play_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingId = -1;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlaying();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
