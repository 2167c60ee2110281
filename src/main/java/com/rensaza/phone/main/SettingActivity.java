/*
 * Settings screen that shows the call-blocking and caller-dialog preferences from AppSettings as
 * switches and saves each change when a switch is clicked. initViews loads each switch's stored
 * state and makes this activity the click listener for all of them, so onClick picks the action by
 * view id, logs an analytics event and saves the new checked value. The blocked-number total in
 * the manager row comes from BlockListManager. It is refreshed at creation, on resume and after a
 * number is added through the input dialog.
 */
package com.rensaza.phone.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseCompatActivity;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.BlockListLoader;
import com.rensaza.phone.util.PhoneNumberUtil2;
import com.rensaza.phone.util.StatusBarUtil;

public class SettingActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Built by showNumberInputDialog and kept here so the close and OK clicks in onClick can
     * dismiss it.
     */
    private AlertDialog inputDialog;
    /**
     * Replaced each time the input dialog is inflated; the OK case reads and trims its text.
     */
    private EditText numberInput;
    Button okButton;
    /**
     * closePopup does nothing while this is null.
     */
    private BlockListLoader popupHelper;
    private volatile boolean loading = false;
    /**
     * Keeps the last count read, starting at 0; if BlockListManager returns no instance,
     * updateBlockCount shows this previous value again.
     */
    private long blockedCount = 0;
    SwitchCompat commonSpammerSwitch;
   SwitchCompat hiddenNumberSwitch;
   SwitchCompat i18nNumberSwitch;
   SwitchCompat callRecordSwitch;
    private SwitchCompat contactsInterSwitch;
    private SwitchCompat unknownCallSwitch;
    private SwitchCompat outgoingCallSwitch;

    private RelativeLayout blockContextLayout;
    private TextView blockDialogEnterText;
    private TextView blockDialogSelectText;
    private TextView managerBlockText;

    /**
     * Must run after setContentView because every lookup is against the inflated layout, and
     * managerBlockText must be assigned before updateBlockCount is called at the end.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        blockContextLayout = (RelativeLayout) findViewById(R.id.set_block_context);
        blockDialogEnterText = (TextView) findViewById(R.id.block_dialog_enter);
        blockDialogSelectText = (TextView) findViewById(R.id.block_dialog_select);
        commonSpammerSwitch = (SwitchCompat) findViewById(R.id.set_sc_common);
        hiddenNumberSwitch = (SwitchCompat) findViewById(R.id.set_sc_hno);
        i18nNumberSwitch = (SwitchCompat) findViewById(R.id.set_sc_ino);
        managerBlockText = (TextView) findViewById(R.id.set_manger_block);
        contactsInterSwitch = (SwitchCompat) findViewById(R.id.set_sc_dialog_inter);
        unknownCallSwitch = (SwitchCompat) findViewById(R.id.set_sc_dialog_unknown);
        outgoingCallSwitch = (SwitchCompat) findViewById(R.id.set_sc_dialog_goingout);
        callRecordSwitch = (SwitchCompat) findViewById(R.id.set_sc_dialog_record);
        // The recorder switch gets its stored state and a listener only when recording is
        // available; otherwise its whole row is hidden.
        if(AppSettings.isRecorderAvailable()) {
            findViewById(R.id.setting_recorder_vg).setVisibility(View.VISIBLE);
            callRecordSwitch.setChecked(AppSettings.isCallRecordEnabled());
            callRecordSwitch.setOnClickListener(this);
        }else {
            findViewById(R.id.setting_recorder_vg).setVisibility(View.GONE);
        }
        managerBlockText.setOnClickListener(this);
        commonSpammerSwitch.setOnClickListener(this);
        hiddenNumberSwitch.setOnClickListener(this);
        i18nNumberSwitch.setOnClickListener(this);
        contactsInterSwitch.setOnClickListener(this);
        unknownCallSwitch.setOnClickListener(this);
        outgoingCallSwitch.setOnClickListener(this);

        // The stored states are applied with setChecked, which does not fire OnClickListener, so
        // loading them writes nothing back to AppSettings.
        boolean common = AppSettings.isCommonSpammerBlockEnabled();
        commonSpammerSwitch.setChecked(common);
        boolean hno = AppSettings.isHiddenNumberBlockEnabled();
        hiddenNumberSwitch.setChecked(hno);
        boolean i18n = AppSettings.isInternationalNumberBlockEnabled();
        i18nNumberSwitch.setChecked(i18n);

        boolean contIn = AppSettings.isContactsDialogEnabled();
        boolean unkowncall = AppSettings.isUnknownCallDialogEnabled();
        boolean outgoingCall = AppSettings.isOutgoingCallDialogEnabled();
        contactsInterSwitch.setChecked(contIn);
        unknownCallSwitch.setChecked(unkowncall);
        outgoingCallSwitch.setChecked(outgoingCall);
        updateBlockCount();

        toolbar.setTitle(R.string.action_settings);
        toolbar.setNavigationIcon(R.drawable.back_btn);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));

        findViewById(R.id.number_parser).setOnClickListener(this);
    }

    /**
     * The set_manager_block resource is used as a format pattern with blockedCount as its only
     * argument, so 12 blocked numbers put 12 in the resource's placeholder.
     */
    private void updateBlockCount() {
        BlockListManager mgr = BlockListManager.getInstance();
        if (mgr != null) {
            blockedCount = mgr.getBlockedCount();
        }

        String block = getString(R.string.set_manager_block);
        String blockReslut = String.format(block, blockedCount);
        managerBlockText.setText(blockReslut);
    }

    /**
     * Delegates the back-key popup dismissal to popupHelper when one has been set.
     */
    private void closePopup() {
        if (popupHelper != null) {
            popupHelper.close();
        }
    }

    /**
     * Inflates a fresh dialog view on every call. The close and OK buttons are routed to this
     * activity's onClick, which matches them by id, and builder.show both creates and displays the
     * dialog.
     */
    private void showNumberInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.input_number_dialog, null);
        numberInput = (EditText) view.findViewById(R.id.set_input_number);
        okButton = (Button) view.findViewById(R.id.set_input_ok);
        ImageView close = (ImageView) view.findViewById(R.id.set_input_close);

        close.setOnClickListener(this);
        okButton.setOnClickListener(this);
        numberInput.addTextChangedListener(new NumberTextWatcher(this));

        builder.setView(view);
        inputDialog = builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * On API 23 and above, onClick calls this to turn a dialog setting on instead of writing it
     * directly: code 19 enables the contacts dialog and code 20 the unknown-call dialog. Any other
     * code changes nothing.
     */
    public void applyDialogPermission(int code) {
        if (code == 19) {
            Analytics.logEvent("setting", "unkowncall_dialog", "unkowncall_open");
            AppSettings.setContactsDialogEnabled(true);
        }
        if (code == 20) {
            AppSettings.setUnknownCallDialogEnabled(true);
            Analytics.logEvent("setting", "unkowncall_dialog", "unkowncall_open");
        }
    }

    @Override
    public void onClick(View v) {
        boolean isChecked = false;
        switch (v.getId()) {
            case R.id.set_manger_block:
                Intent intent = new Intent(this, ContactListActivity.class);
                intent.putExtra("type", 257);
                intent.putExtra("category_uri", "setting");
                startActivity(intent);
                break;
            case R.id.block_dialog_enter:
                showNumberInputDialog();
                break;

            case R.id.block_dialog_select:
                Intent selectIntent = new Intent(SettingActivity.this, ContactListActivity.class);
                selectIntent.putExtra("type", 258);
                selectIntent.putExtra("category_uri", "setting");
                startActivity(selectIntent);
                break;

            case R.id.set_input_close:
                if (inputDialog != null && inputDialog.isShowing()) {
                    inputDialog.dismiss();
                }
                break;

            // Empty input is ignored and leaves the dialog open. Otherwise both the normalized
            // form and the trimmed raw text are passed to the block list, then the dialog closes
            // and the count label is refreshed.
            case R.id.set_input_ok:
                if (numberInput != null && !TextUtils.isEmpty(numberInput.getText().toString())) {
                    BlockListManager mgr = BlockListManager.getInstance();
                    mgr.addBlockedNumber(PhoneNumberUtil2.normalizeNumber(numberInput.getText().toString().trim()),
                            numberInput.getText().toString().trim(), true);
                    Analytics.logEvent("setting", "addblocklist", "addblocklist_num");
                    inputDialog.dismiss();
                    updateBlockCount();
                }
                break;

            case R.id.set_sc_common:
                isChecked = commonSpammerSwitch.isChecked();
                if (isChecked) {
                    Analytics.logEvent("setting", "commonspammer_block", "commonspammer_open");
                } else {
                    Analytics.logEvent("setting", "commonspammer_block", "commonspammer_close");
                }
                AppSettings.setCommonSpammerBlockEnabled(isChecked);
                break;

            case R.id.set_sc_hno:
                isChecked = hiddenNumberSwitch.isChecked();
                if (isChecked) {
                    Analytics.logEvent("setting", "hidennumber_block", "hidennumber_open");
                } else {
                    Analytics.logEvent("setting", "hidennumber_block", "hidennumber_close");
                }
                AppSettings.setHiddenNumberBlockEnabled(isChecked);
                break;

            case R.id.set_sc_ino:
                isChecked = i18nNumberSwitch.isChecked();
                if (isChecked) {
                    Analytics.logEvent("setting", "i18nnumber_block", "i18nnumber_open");
                } else {
                    Analytics.logEvent("setting", "i18nnumber_block", "i18nnumber_close");
                }
                AppSettings.setInternationalNumberBlockEnabled(isChecked);
                break;

            // On API 23 and above, turning the switch on goes through applyDialogPermission(19),
            // while turning it off saves and logs here. Older versions save either state directly
            // after logging it.
            case R.id.set_sc_dialog_inter:
                isChecked = contactsInterSwitch.isChecked();
                if (Build.VERSION.SDK_INT >= 23) {
                    if (isChecked) {
                        applyDialogPermission(19);
                    } else {
                        AppSettings.setContactsDialogEnabled(isChecked);
                        Analytics.logEvent("setting", "contactsinmyphone_dialog", "contactsinmyphone_close");
                    }
                } else {
                    if (isChecked) {
                        Analytics.logEvent("setting", "contactsinmyphone_dialog", "contactsinmyphone_open");
                    } else {
                        Analytics.logEvent("setting", "contactsinmyphone_dialog", "contactsinmyphone_close");
                    }
                    AppSettings.setContactsDialogEnabled(isChecked);
                }
                break;

            // Same split as the contacts switch: on API 23 and above, turning on goes through
            // applyDialogPermission(20) and turning off is saved here.
            case R.id.set_sc_dialog_unknown:
                isChecked = unknownCallSwitch.isChecked();
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!isChecked) {
                        AppSettings.setUnknownCallDialogEnabled(isChecked);
                        Analytics.logEvent("setting", "unkowncall_dialog", "unkowncall_close");
                    } else {
                        applyDialogPermission(20);
                    }
                } else {
                    if (isChecked) {
                        Analytics.logEvent("setting", "unkowncall_dialog", "unkowncall_open");
                    } else {
                        Analytics.logEvent("setting", "unkowncall_dialog", "unkowncall_close");
                    }
                    AppSettings.setUnknownCallDialogEnabled(isChecked);
                }
                break;

            case R.id.set_sc_dialog_goingout:
                isChecked = outgoingCallSwitch.isChecked();
                AppSettings.setOutgoingCallDialogEnabled(isChecked);
                if (isChecked) {
                    Analytics.logEvent("setting", "outgoingcall_dialog", "outgoingcall_open");
                } else {
                    Analytics.logEvent("setting", "outgoingcall_dialog", "outgoingcall_close");
                }
                break;

            // The switch exists in the layout even when its row is hidden, but this case is
            // reached only when initViews attached the listener, that is, when a recorder is
            // available.
            case R.id.set_sc_dialog_record:
                if (callRecordSwitch.isChecked()) {
                    Analytics.logEvent("setting", "callrecorder_recorder", "callrecorder_open");
                } else {
                    Analytics.logEvent("setting", "callrecorder_recorder", "callrecorder_close");
                }
                AppSettings.setCallRecordEnabled(callRecordSwitch.isChecked());
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(SettingActivity.this);
        setContentView(R.layout.activity_setting);
        StatusBarUtil.setColor(SettingActivity.this, 0xff1f9cf6, (CoordinatorLayout) findViewById(R.id.rootLayout));
        initViews();
        Analytics.logEvent("setting", "display", "");

        ActivityHelper.onScreenCreated();
        ActivityHelper.onScreenShown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (blockContextLayout.getVisibility() == View.VISIBLE) {
                closePopup();
            } else {
                b = true;
                closeActivity();
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBlockCount();
    }
}
