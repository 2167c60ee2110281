/*
 * Shows a dialog-styled screen where the user types a title for one or more numbers and marks it
 * as person or business. start packs the formats and numbers into parallel string lists, and
 * onCreate reads them back. onCreate also seeds the input and type choice from a CallHistoryEvent
 * for the first number, then forces the keyboard open. On confirm, each format/number pair is
 * saved to the call database and posted as a TitleEditEvent. The title is then returned as the
 * activity result and the screen finishes. A broadcast receiver, live from onCreate to onDestroy,
 * hides the keyboard when the home or recent-apps key closes system dialogs.
 */
package com.renrelix.numdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rensaza.phone.base.BaseActivity;
import com.renrelix.callmonitor.model.CallHistoryEvent;
import com.renrelix.db.CallDatabase;
import com.renrelix.event.TitleEditEvent;
import com.renrelix.log.AppLogger;
import com.rensaza.phone.main.MainApplication;
import com.renrelix.network.DuBus;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.ScreenUtil;
import com.rensaza.callerid.R;

import java.util.ArrayList;

public class TitleEditDialog extends BaseActivity implements OnClickListener {

    EditText titleInput;
    TextView confirmButton;
    TextView personButton;
    TextView businessButton;
    CallHistoryEvent historyEvent;
    KeyEventReceiver keyEventReceiver;
    String category;
    ArrayList<String> formats = new ArrayList<>();
    ArrayList<String> numbers = new ArrayList<>();

    private void updateTypeDrawables() {
        // Property 0 means person and any other value means business, so exactly one of the two
        // buttons shows the pressed drawable.
        if (historyEvent.property == 0) {
            personButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.title_choice_pressed, 0, 0, 0);
            businessButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.title_choice_normal, 0, 0, 0);
        } else {
            businessButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.title_choice_pressed, 0, 0, 0);
            personButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.title_choice_normal, 0, 0, 0);
        }
    }

    /**
     * Wraps the single format and number in one-element lists, so onCreate reads both start
     * variants the same way.
     */
    public static void start(Activity activity, String format, String number, String category) {

        Intent intent = new Intent(activity, TitleEditDialog.class);
        ArrayList<String> formats = new ArrayList<>();
        formats.add(format);
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add(number);
        intent.putExtra("format", formats);
        intent.putExtra("number", numbers);
        intent.putExtra("category", category);
        activity.startActivity(intent);

    }

    /**
     * format and number are paired by index. onClick saves only the indexes present in both lists.
     */
    public static void start(Activity activity, ArrayList<String> format, ArrayList<String> number, String category) {

        Intent intent = new Intent(activity, TitleEditDialog.class);
        intent.putExtra("format", format);
        intent.putExtra("number", number);
        intent.putExtra("category", category);
        activity.startActivity(intent);

    }

    private void registerKeyReceiver(Context context) {
        // The receiver instance is reused if it already exists. Screen-on and user-present are
        // registered too, but onReceive acts only on close-system-dialogs, and registration errors
        // are printed so the dialog still opens.
        if (keyEventReceiver == null)
            keyEventReceiver = new KeyEventReceiver();

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(keyEventReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterKeyReceiver(Context context) {
        // The field is cleared after unregistering, so a second call does nothing.
        try {
            if (keyEventReceiver != null) {
                context.unregisterReceiver(keyEventReceiver);
                keyEventReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            String title = titleInput.getText().toString().trim();

            // A title that trims to empty does nothing and leaves the dialog open.
            if (!TextUtils.isEmpty(title)) {
                // Example: formats [a, b] with numbers [1] save only the pair (a, 1).
                for (int i = 0; i < formats.size(); i++) {
                    if (i < numbers.size()) {
                        AppLogger.d("muqi", "is histlocal:"+historyEvent.histLocal);
                        AppLogger.d("muqi","type:"+historyEvent.type);
                        // The call type is stored only when the event is local history; otherwise
                        // -1 is passed.
                        CallDatabase.getInstance().saveTitle(formats.get(i), numbers.get(i), title, historyEvent.property, historyEvent.histLocal ? historyEvent.type : -1);
                        TitleEditEvent titleEditEvent = new TitleEditEvent(title, historyEvent.property, numbers.get(i), formats.get(i));
                        DuBus.getInstance().post(titleEditEvent);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("title", title);
                setResult(Activity.RESULT_OK, intent);
                // The count is read after saving, so it includes the titles just added.
                String tagTotalCount = String.valueOf(CallDatabase.getInstance().getTitleCount());
                Toast.makeText(this, String.format(getString(R.string.add_tag_success_tips), tagTotalCount), Toast.LENGTH_SHORT).show();
                Analytics.logEvent(category, "addtitle", "save");
                finish();
            }
        } else if (v.getId() == R.id.choice_person) {
            // A type click also refreshes the confirm button from the trimmed text, which the text
            // watcher alone does not trim.
            confirmButton.setEnabled(!TextUtils.isEmpty(titleInput.getText().toString().trim()));
            historyEvent.property = 0;
            updateTypeDrawables();
        } else if (v.getId() == R.id.choice_business) {
            confirmButton.setEnabled(!TextUtils.isEmpty(titleInput.getText().toString().trim()));
            historyEvent.property = 1;
            updateTypeDrawables();
        } else if (v.getId() == R.id.dialog_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_title_edit);
        // Registered on the base context and unregistered with the same context in onDestroy.
        registerKeyReceiver(getBaseContext());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dialog width is the screen width minus the W1 dimension on each side.
        params.width = ScreenUtil.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.W1) * 2;
        getWindow().setAttributes(params);

        titleInput = (EditText) findViewById(R.id.title_input);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        personButton = (TextView) findViewById(R.id.choice_person);
        businessButton = (TextView) findViewById(R.id.choice_business);
        findViewById(R.id.dialog_close).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // numbers.get(0) below needs at least one entry, which the single-number start always
            // supplies.
            formats = intent.getStringArrayListExtra("format");
            numbers = intent.getStringArrayListExtra("number");
            category = intent.getStringExtra("category");
        }
        Analytics.logEvent(category, "addtitle", "view");
        // The event for the first number supplies the initial title and type. The type buttons
        // then change its property, which onClick reads when saving.
        historyEvent = new CallHistoryEvent(numbers.get(0),false,false);
        AppLogger.d("muqi","property:"+ historyEvent.property);
        titleInput.setText(TextUtils.isEmpty(historyEvent.title) ? "" : historyEvent.title);
        updateTypeDrawables();
        personButton.setOnClickListener(this);
        businessButton.setOnClickListener(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is forced open so the user can type at once; onDestroy and the receiver
        // hide it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        titleInput.setSelection(titleInput.getText().length());
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw text is tested, so spaces alone enable confirm, but onClick still
                // rejects a title that trims to empty.
                confirmButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        titleInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action submits like the confirm button when the trimmed
                // text is non-empty. Returning false lets the default editor handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String title = titleInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(title))
                        onClick(confirmButton);
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterKeyReceiver(getBaseContext());
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard that onCreate forced open.
        imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
    }

    /**
     * Inner class so it can reach titleInput's window token. It hides the keyboard only for
     * close-system-dialogs broadcasts whose reason extra is the home-key or recent-apps value.
     */
    public class KeyEventReceiver extends BroadcastReceiver {

        private String reasonKey = "reason";
        private String homeKeyValue = "homekey";
        private String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (TextUtils.equals(reason, homeKeyValue) || TextUtils.equals(reason, recentAppsValue)) {
                    AppLogger.d("muqi", " onreceive home");
                    InputMethodManager imm = (InputMethodManager) MainApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    AppLogger.d("muqi", "immatvie:" + imm.isActive());
                    imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
                }
            }
        }
    }
}
