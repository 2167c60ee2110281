/*
 * Shows one of two lists, chosen by the "type" intent extra. Mode 257 lists the numbers held by
 * BlockListManager, and mode 258 lists call history so the user can pick entries to block.
 * refreshList does the redraw: it resets the title through updateTitle, then either rebuilds the
 * block list adapter or starts a history load and wires the confirm button. The history adapter,
 * confirm label and progress bar share state through showHistoryList, updateConfirmButton and
 * showProgress/hideProgress. Adapter callbacks, the call log listener and the manual number dialog
 * feed back into refreshList or updateCountText, so titles and empty hints follow the data.
 */
package com.rensaza.phone.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensaza.callerid.R;
import com.rensaza.phone.adapter.BlockListAdapter;
import com.rensaza.phone.adapter.CallHistoryAdapter;
import com.rensaza.phone.adapter.OnBlockListChangeListener;
import com.rensaza.phone.base.BaseCompatActivity;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.listener.CallLogListener;
import com.rensaza.phone.widget.IconSpan;
import com.rensaza.phone.widget.MaterialProgressBar;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.data.BaseInfoManager;
import com.rensaza.phone.model.CallLogModel;
import com.rensaza.phone.model.bean.CallHistoryItem;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.BlockListLoader;
import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.PhoneNumberUtil2;
import com.rensaza.phone.util.StatusBarUtil;

import java.util.List;

import org.solovyev.android.views.llm.LinearLayoutManager;

public class ContactListActivity extends BaseCompatActivity implements View.OnClickListener,
        OnBlockListChangeListener, CallLogListener {

    /**
     * Screen mode read from the "type" extra in onCreate, with 257 as the default; updateTitle
     * treats any value other than 257 as history mode.
     */
    private int mCurrentType;
    private Toolbar toolbar;
    RecyclerView recyclerView;
    private Button confirmButton;
    private View emptyView;
    private TextView defaultSizeText;
    private TextView selfTitle;
    private TextView selfNullView;
    private TextView commonTitle;
    /**
     * Replaced on each showInputDialog call; the close and OK clicks in onClick dismiss it.
     */
    AlertDialog inputDialog;
    private EditText numberEdit;
    Button okButton;
    /**
     * The "category_uri" extra; when it equals "blocklist", the history confirm click also sends
     * an analytics event.
     */
    String categoryUri;
    private MaterialProgressBar progressBar;
    private BlockListAdapter adapter;
    /**
     * Taken from BlockListManager in refreshList and handed to BlockListAdapter; onItemRemoved
     * removes entries from it.
     */
    private List<FantasticFour> dataList;
    CallHistoryAdapter historyAdapter;
    /**
     * Read by showHistoryList; onDestroy clears it and drops the reference.
     */
    List<CallHistoryItem> historyList;
    private BlockListLoader loader;
    /**
     * Read once when the activity object is constructed; updateTitle uses its own local count from
     * BlockListManager instead of this value.
     */
    long blockCount = BaseInfoManager.getInstance().getCount();

    /**
     * Does nothing until a history adapter exists, so block list mode leaves the button alone.
     * With 3 selected, the button is enabled and labelled with the confirm text plus " (3)". With
     * 0 selected, it shows the plain text and is disabled.
     */
    private void updateConfirmButton(int selectSize) {
        if (historyAdapter != null) {
            if (selectSize > 0) {
                confirmButton.setEnabled(true);
                confirmButton.setText(getString(R.string.set_block_confirm)+" ("
                        +selectSize+")");
            }else {
                confirmButton.setText(R.string.set_block_confirm);
                confirmButton.setEnabled(false);
            }
        }
    }

    /**
     * In history mode, isLoading false starts a new HistoryLoadTask; every call in this class
     * passes false.
     */
    private void refreshList(boolean isLoading) {
       updateTitle();
        // Block list mode hides the confirm button; only history mode shows it.
        if (mCurrentType == 257) {
            final BlockListManager listManager = BlockListManager.getInstance();
            if (null != listManager) {
                dataList = listManager.getBlockList();
                Logger.debug("down", "initData "+dataList.size());
                confirmButton.setVisibility(View.GONE);

                // An empty list keeps the title visible above the icon hint and hides the
                // recycler.
                if (null == dataList || dataList.size() == 0) {
                    //展示空View
                    showEmptyHint();
                    recyclerView.setVisibility(View.GONE);
                    selfTitle.setVisibility(View.VISIBLE);
                } else {
                    selfNullView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    if (null != dataList && dataList.size() > 0) {

                        recyclerView.setVisibility(View.VISIBLE);
                        selfTitle.setVisibility(View.VISIBLE);

                        recyclerView.setVisibility(View.VISIBLE);
                        // The title carries the count from BlockListManager, formatted into
                        // main_block_my_list.
                        selfTitle.setText(String.format(getString(R.string.main_block_my_list), BlockListManager.getInstance().getBlockCount()));

                        // A new adapter and layout manager are built each time this branch runs,
                        // so the recycler shows the manager's current list. This activity is
                        // registered as the adapter's listener for removals and emptiness.
                        dataList = listManager.getBlockList();
                        adapter = new BlockListAdapter(this, dataList, 257);
                        adapter.setListener(this);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                                LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);

                    } else {
                        selfTitle.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

        } else if (mCurrentType == 258) {
           if (!isLoading){
               loadHistory();
           }
            // Brings the label in line with any selection already held by an existing adapter, for
            // example on onResume.
            if (null != historyAdapter){
                updateConfirmButton(historyAdapter.getSelectedItems().size());
            }
            // The listener is reassigned on every refresh. A click with no selected entries does
            // nothing. Otherwise the click saves the selection to the block list, shows a toast
            // and leaves the screen.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("blocklist".equals(categoryUri)){
                        Analytics.sendEvent("blocklist","addblocklist","addblocklist_history");
                    }
                    if (historyAdapter.getSelectedItems().size()!=0){
                        historyAdapter.saveHistoryLogInBlockList();
                        Toast.makeText(ContactListActivity.this, R.string.success, Toast.LENGTH_LONG).show();
                        onBackPressed();
                        finish();
                    }
                }
            });
        }
    }

    /**
     * IconSpan replaces the last two characters of main_null_b with the add icon, so that string
     * needs at least two characters or setSpan throws. main_null_a is then appended after two
     * spaces.
     */
    private void showEmptyHint() {
        selfNullView.setVisibility(View.VISIBLE);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.block_add_small_icon);
        IconSpan span = new IconSpan(this, icon);
        SpannableString spannableString = new SpannableString(getString(R.string.main_null_b));
        spannableString.setSpan(span, spannableString.length() - 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        selfNullView.setText(spannableString);
        selfNullView.append("  " + getString(R.string.main_null_a));
    }


    /**
     * Must run after setContentView, because every view is looked up in the inflated layout;
     * updateTitle here relies on the views found just above.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.block_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.contact_recycler_view);
        confirmButton = (Button) findViewById(R.id.block_from_history_confirm);
        emptyView = findViewById(R.id.empty_view);
        defaultSizeText = (TextView) findViewById(R.id.block_default_size);
        selfTitle = (TextView) findViewById(R.id.block_self_title);
        commonTitle = (TextView) findViewById(R.id.block_common_title);
        selfNullView = (TextView) findViewById(R.id.block_self_null);
        progressBar = (MaterialProgressBar) findViewById(R.id.mProgressBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        updateTitle();
         // The back arrow finishes the activity directly.
         toolbar.setNavigationIcon(R.drawable.back_btn);
       setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * In block list mode, if the common block list setting is on and the user has no entries of
     * their own (count 0 or below), the common list title and database text are shown and the
     * personal recycler is hidden. Any other mode hides the personal title and shows the call
     * history title.
     */
    private void updateTitle(){
        long blockCount = BlockListManager.getInstance().getBlockCount();
        if (mCurrentType == 257) {
            toolbar.setTitle(R.string.set_block_list_title);


            if (AppSettings.isCommonBlockListEnabled() && blockCount <= 0) {
                commonTitle.setText(String.format(getString(R.string.main_block_common_list)));
                defaultSizeText.setText(R.string.main_block_db);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            selfTitle.setVisibility(View.GONE);
            toolbar.setTitle(R.string.set_call_history);

        }
    }

    /**
     * When entries exist and the title is visible, only the count text changes. Otherwise the
     * count is still written, but the recycler is hidden and the empty hint is shown, with the
     * common list title restored if that setting is on. For example, removing the only entry gives
     * a count of 0, so the second branch hides the list.
     */
    private void updateCountText() {
        if (BlockListManager.getInstance().getBlockCount() > 0 && selfTitle.getVisibility() == View.VISIBLE) {
            selfTitle.setText(String.format(getString(R.string.main_block_my_list), BlockListManager.getInstance().getBlockCount()));
        } else {
            selfTitle.setText(String.format(getString(R.string.main_block_my_list), BlockListManager.getInstance().getBlockCount()));
            recyclerView.setVisibility(View.GONE);
            selfNullView.setVisibility(View.VISIBLE);
            if (AppSettings.isCommonBlockListEnabled()) {
                commonTitle.setText(String.format(getString(R.string.main_block_common_list)));
            }
        }
    }

    /**
     * Starts a new HistoryLoadTask for this activity on every call.
     */
    private void loadHistory() {
        new HistoryLoadTask(this).execute("");
    }

    /**
     * With entries, a selectable history adapter is built, and its selection changes drive
     * updateConfirmButton. A null or empty list shows the empty view and hides the confirm button.
     */
    final void showHistoryList() {
        if (historyList != null && historyList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            historyAdapter = new CallHistoryAdapter(this, historyList, true);
                    historyAdapter.setListener(new CallHistoryAdapter.BlackListListener() {
                        @Override
                        public void onItemBlockStateChanged(int size) {
                            updateConfirmButton(size);
                        }
                    });
            updateConfirmButton(historyAdapter.getSelectedItems().size());
            recyclerView.setAdapter(historyAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while loader is null; otherwise it cancels the loader and redraws the list from
     * current data.
     */
    private void cancelLoad() {
        if (loader != null){
            loader.cancel();
            refreshList(false);
        }
    }

    /**
     * Builds a new dialog on each call, replacing numberEdit, okButton and inputDialog; both of
     * its buttons route to onClick.
     */
    private void showInputDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View contentView = View.inflate(this, R.layout.input_number_dialog, null);
        numberEdit = (EditText) contentView.findViewById(R.id.set_input_number);
        okButton = (Button) contentView.findViewById(R.id.set_input_ok);
        ImageView closeImageView = (ImageView) contentView.findViewById(R.id.set_input_close);
        closeImageView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses untrimmed text, so spaces alone enable OK, but onClick trims the
                // text and then ignores the press.
                if (TextUtils.isEmpty(numberEdit.getText().toString())) {
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                }
            }
        });
        dialogBuilder.setView(contentView);
        inputDialog = dialogBuilder.show();
        // Cancelling, by back or an outside touch, redraws the whole list.
        inputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                refreshList(false);
            }
        });
        // Runs after a cancel as well as after an explicit dismiss, and only asks an existing
        // block list adapter to rebind its rows.
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The confirm button is hidden while progress shows, and hideProgress shows it again.
     */
    private void showProgress() {
        if (progressBar != null) {
            confirmButton.setVisibility(View.GONE);
            progressBar.show();
        }
    }

    final void hideProgress() {
        if (progressBar != null) {
            progressBar.hide();
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter callback for an emptied list: shows the empty hint and rewrites the count title.
     */
    @Override
    public void onListEmpty() {
        selfTitle.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        showEmptyHint();
        updateCountText();
    }

    /**
     * dataList is changed only when it holds the item; the count title is refreshed either way.
     */
    @Override
    public void onItemRemoved(FantasticFour item) {
        if (dataList.contains(item)){
            dataList.remove(item);
        }
        updateCountText();
    }

    /**
     * Posted to the UI thread so that refreshList touches views on the main thread, whatever
     * thread reports the change.
     */
    @Override
    public void onUpdateRequested() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshList(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_input_close:
                if (inputDialog != null && inputDialog.isShowing()){
                    inputDialog.dismiss();
                }
                break;
            case R.id.set_input_ok:
                // Blank or spaces-only input is ignored, and the dialog stays open.
                if (numberEdit != null && !TextUtils.isEmpty(numberEdit.getText().toString().trim())) {
                    // The trimmed text is stored both normalized and raw.
                    BlockListManager.getInstance().addNumber(PhoneNumberUtil2.normalize(numberEdit.getText().toString().trim()),numberEdit.getText().toString().trim(), true);
                    inputDialog.dismiss();
                    refreshList(false);
                    Analytics.sendEvent("blocklist","addblocklist","addblocklist_history");
                }
                break;
            // Opens the manual entry dialog, then cancels any pending loader.
            case R.id.block_dialog_enter:
                showInputDialog();
                cancelLoad();
                break;
            // Reopens this activity in history mode with category "blocklist", so its confirm
            // click also sends the analytics event.
            case R.id.block_dialog_select:
                Intent intent = new Intent(this, ContactListActivity.class);
                intent.putExtra("type", 258);
                intent.putExtra("category_uri","blocklist");
                startActivity(intent);
                cancelLoad();
                break;
            case R.id.block_dialog_contacts:
                startActivity(new Intent(this, InterceptionContactListActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered first so that call log changes reach onUpdateRequested; onDestroy removes it.
        CallLogModel.getInstance().addListener(this);
        Intent intent = getIntent();
        ActivityHelper.prepare();
        ActivityHelper.refresh();
        // A missing extra falls back to block list mode 257.
        mCurrentType = intent.getIntExtra("type", 257);
        categoryUri = intent.getStringExtra("category_uri");
        StatusBarUtil.setTranslucent(this);
        Logger.debug("TAG","category  == "+categoryUri+" mCurrentType :: "+mCurrentType);
        setContentView(R.layout.activity_contact_list);
        if (mCurrentType == 257) {
            Analytics.sendEvent("blocklist", "display", "");
        }
        // Needs the content view already set, because it looks up rootLayout.
        StatusBarUtil.setColor(this, 0xff1f9cf6, (CoordinatorLayout) findViewById(R.id.rootLayout));
        initViews();
        // History mode shows progress only when the call log model reports entries. It redraws,
        // which starts the load, only if the model's list is non-empty. With a count of zero,
        // nothing is loaded here.
        if (mCurrentType == 258) {
            List<CallHistoryItem> tempHistory = CallLogModel.getInstance().getCallLogs();
            if (CallLogModel.getInstance().getCallLogCount() > 0){
                Logger.info("History"," showporgress   == ");
                showProgress();
                if (tempHistory.size() > 0 ){
                    refreshList(false);
                }
            } else {
                Logger.info("History"," hisoty siz e <= 0");
            }
        } else {
            refreshList(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallLogModel.getInstance().removeListener(this);
        // Empties the list and drops the reference as the activity is destroyed.
        if (historyList != null){
            historyList.clear();
            historyList = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Skips the redraw while progress is showing, so a running history load is not started
        // again. progressBar must already have been set by initViews.
        if (!progressBar.isShowing()) {
            refreshList(false);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
