/*
 * Lists the call records of one number, passed in the "number" extra, under a toolbar titled with
 * the "name" extra. Records load either through RecordLoadTask or synchronously from
 * CallLogManager, depending on the load-mode setting. As a RecordActionListener, the activity
 * confirms deletes in a dialog and plays recordings through AudioPlayer. The back key and the
 * toolbar navigation leave through exitPage, which adds a slide animation.
 */
package com.rensaza.phone.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.ListView;

import com.rensaza.callerid.R;
import com.rensaza.phone.adapter.RecordAdapter;
import com.rensaza.phone.base.BaseActivity;
import com.rensaza.phone.model.CallLogManager;
import com.rensaza.phone.model.bean.CallRecord;
import com.rensaza.phone.record.RecordActionListener;
import com.rensaza.phone.record.RecordManager;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.AudioPlayer;
import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.StatusBarUtil;
import com.rensaza.phone.widget.AlertDialogBuilder;
import com.rensaza.phone.widget.CustomDialog;
import com.rensaza.phone.widget.MaterialProgressBar;

import java.util.List;

public class CallHistoryActivity extends BaseActivity implements RecordActionListener {
    Toolbar toolbar;
    private ListView listView;
    /**
     * Null until loaded. The adapter is built with it in initViews and later gets new data through
     * setData.
     */
    List<CallRecord> records;
    RecordAdapter adapter;
    RecordManager recordManager;
    String phoneNumber;
    private MaterialProgressBar progressBar;

    /**
     * Ends by showing the progress bar, which stays visible until hideLoading is called.
     */
    private void initViews() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back_btn);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        phoneNumber = getIntent().getStringExtra("number");

        listView = (ListView) findViewById(R.id.mListView);
        adapter = new RecordAdapter(this, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        progressBar = (MaterialProgressBar) findViewById(R.id.bar);

        showLoading();
    }

    /**
     * Mode 1 hands loading to a RecordLoadTask. Any other mode hides the progress bar and fills
     * the adapter at once on the calling thread.
     */
    private void loadRecords() {
        if (AppSettings.getRecordLoadMode() == 1) {
            RecordLoadTask task = new RecordLoadTask(this);
            task.execute();
        } else {
            hideLoading();
            records = CallLogManager
                    .getInstance().getCallRecords(phoneNumber);
            adapter.setData(records);
        }
    }

    private void showLoading() {
        if (null != progressBar) {
            progressBar.show();
        }
    }

    final void hideLoading() {
        if (null != progressBar) {
            progressBar.hide();
        }
    }

    /**
     * overridePendingTransition is called right after finish so the exit uses the slide-out
     * animation.
     */
    final void exitPage() {
        finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    /**
     * The position is passed to DeleteClickListener, and the dialog can also be dismissed by
     * touching outside it.
     */
    @Override
    public void onDeleteRecord(final int position) {
        AlertDialogBuilder dialog =
                new AlertDialogBuilder(this);
        dialog.setTitle(R.string.record_manager_menu_delete).setMessage(R.string.record_manager_delete_dialog_content)
                .setPositiveButton(R.string.record_manager_delete_dialog_delete, new DeleteClickListener(this, position))
                .setNegativeButton(R.string.confirm_dialog_cancel, new CancelClickListener(this));
        CustomDialog deleteDialog = dialog.create();
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    @Override
    public void onPlayRecord(int position) {
        // Indexes records directly, so records must already be loaded and the position must be
        // within the list.
        String filePath = records.get(position).record.filePath;
        Logger.log("", " filePath onPlayRecord "
                        + filePath
        );

        AudioPlayer.play(filePath);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_history);
        // Runs after setContentView because the color is applied using the root layout view.
        StatusBarUtil.setColor(this, 0xff1f9cf6, findViewById(R.id.rootLayout));
        ActivityHelper.init();
        ActivityHelper.initHistory();
        initViews();
        loadRecords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back key is consumed and routed through exitPage so the slide animation applies. Other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
