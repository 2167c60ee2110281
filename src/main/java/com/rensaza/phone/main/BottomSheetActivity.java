/*
 * Shows an after-call card as a bottom-anchored window for the number in the launching intent. The
 * card shows the caller's name or title, location, carrier, number-type tag and icon, last call
 * time and block state. bindIntent fills every field on create and again on each onNewIntent. It
 * reads the user's own entry first, then base info, and may submit a background FloatRequest whose
 * result can arrive later through applyCloudInfo. onClick and onActivityResult change blacklist or
 * whitelist state and repaint through updateCardTheme. mPhoneNumber, mNormalNumber and
 * mNumberTypeValue carry the bound number and its type between these methods.
 */
package com.rensaza.phone.main;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseActivity;
import com.rensaza.phone.cloud.CloudCallInfo;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.dao.def.DefaultBase;
import com.rensaza.phone.data.BaseInfoManager;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.model.AvatarLoader;
import com.rensaza.phone.model.CallLogManager;
import com.rensaza.phone.request.FloatRequest;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.BlockRuleEngine;
import com.rensaza.phone.util.CallActions;
import com.rensaza.phone.util.CallIdGenerator;
import com.rensaza.phone.util.DensityUtil;
import com.rensaza.phone.util.PhoneNumberUtil2;
import com.rensaza.phone.util.RequestTagManager;
import com.rensaza.phone.util.ScreenUtil;
import com.rensaza.phone.util.TimeFormatter;
import com.rensaza.phone.widget.HeadIconView;

public class BottomSheetActivity extends BaseActivity implements
        View.OnClickListener {

    private HeadIconView mHeadIconView;
    private TextView mCallTypeInfo;
    private TextView mCallNumber;
    private TextView mCallTime;
    private TextView mCallLocation;
    private TextView mCallNumberLabel;
    private TextView mCallCarrierNumber;
    private TextView mNumberType;
    private TextView mAddBlockInfo;
    private View mAddContactLayout;
    private ImageView mAddBlockImageView;
    private ImageView mNumberTypeIcon;
    private View mNumberTypeLayout;

    private String mPhoneNumber;
    private String mNormalNumber;
    /**
     * Type of the bound number, taken from the user entry, base info or the tag screen result.
     * Zero means no known type. onClick checks it to pick between whitelist and blacklist
     * toggling.
     */
    private int mNumberTypeValue;
    /**
     * Block state as decided at the end of bindIntent and after each blacklist toggle in onClick.
     */
    private boolean mNumberIsBlock;
    RelativeLayout mBottomSheetTop;
    /**
     * Set once a card has been shown as blocked. onDestroy then posts a DismissRunnable unless
     * mFakeEmulator is set.
     */
    private boolean mBlockedCard = false;
    /**
     * Null whenever no receiver is registered, so register and unregister can each be called more
     * than once without effect.
     */
    private ScreenUnlockReceiver mScreenUnlockReceiver;

    /**
     * Read from the intent extra "fake_bottom_eumlator". When true, it stops onDestroy from
     * posting the dismiss runnable for blocked cards.
     */
    private boolean mFakeEmulator = false;

    /**
     * Uses the application context rather than this activity to build the toast.
     */
    private void showToast(int resId) {
        Toast.makeText(MainApplication.getInstance().getApplicationContext(), resId,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Resets mNumberTypeValue to 0 first, so a type from an earlier intent does not carry over
     * when onNewIntent rebinds. Type sources are tried in order: the user entry, then base info.
     * The first one with a positive type sets the type, the title and the tag text.
     */
    private void bindIntent(Intent intent) {
        String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        mFakeEmulator = intent.getBooleanExtra("fake_bottom_eumlator", false);
        AvatarLoader.loadAvatar(mHeadIconView, null, phoneNumber, null);
        mPhoneNumber = phoneNumber;
        String normalNumber = PhoneNumberUtil2.normalize(phoneNumber);
        mNormalNumber = normalNumber;
        mNumberTypeValue = 0;

        // For a saved contact, the add-contact action is hidden and the contact name is shown, or
        // the raw number when the name is empty.
        if (CallLogManager.isContact(phoneNumber)) {
            mAddContactLayout.setVisibility(View.GONE);
            String contactName = CallLogManager.getContactName(phoneNumber);
            if (TextUtils.isEmpty(contactName)) {
                mCallNumber.setText(phoneNumber);
            } else {
                mCallNumber.setText(contactName);
            }
        } else {
            mAddContactLayout.setVisibility(View.VISIBLE);
        }

        // The local variable number holds the location here and is reused below for the tag text.
        // An empty location hides its view instead of showing a blank line.
        String number = PhoneNumberUtil2.getLocation(phoneNumber);
        if (TextUtils.isEmpty(number)) {
            mCallLocation.setVisibility(View.GONE);
        } else {
            mCallLocation.setVisibility(View.VISIBLE);
            mCallLocation.setText(number);
        }

        mCallNumberLabel.setText(getResources().getString(R.string.whost_call_number_display, phoneNumber));
        if (TextUtils.isEmpty(PhoneNumberUtil2.getCarrier(phoneNumber))) {
            mCallCarrierNumber.setVisibility(View.GONE);
        } else {
            mCallCarrierNumber.setVisibility(View.VISIBLE);
            mCallCarrierNumber.setText(PhoneNumberUtil2.getCarrier(phoneNumber));
        }

        boolean notify = false;
        boolean baseInfoSucess = false;

        // The user's own entry takes precedence, but only when its type is positive. An entry with
        // type 0 falls through to the base-info lookup.
        FantasticFour entity = BlockListManager.getInstance().findUserEntry(normalNumber);
        number = phoneNumber;
        mCallNumber.setText(number);

        if (entity != null) {
            if (entity.getType().intValue() > 0) {
                baseInfoSucess = true;
                number = entity.getTag();
                int type = entity.getType();
                String title = entity.getTitle();
                mNumberTypeValue = type;
                if (!TextUtils.isEmpty(title)) {
                    mCallNumber.setText(title);
                }
                // notify selects the red card theme in updateCardTheme.
                if (BlockRuleEngine.getInstance().isSpamType(type)) {
                    notify = true;
                }
            }
        }

        // Base info is only consulted when the user entry gave no positive type.
        if (!baseInfoSucess) {
            DefaultBase defaultBase = BaseInfoManager.getInstance().findBaseInfo(normalNumber);
            if (defaultBase != null && defaultBase.getType() > 0) {
                baseInfoSucess = true;
                number = defaultBase.getTag();
                int type = defaultBase.getType();
                String title = defaultBase.getTitle();
                mNumberTypeValue = type;
                if (!TextUtils.isEmpty(title)) {
                    mCallNumber.setText(title);
                }

                if (BlockRuleEngine.getInstance().isSpamType(type)) {
                    notify = true;
                    // A spam type whose base info has no detail asks the cloud with showBlock
                    // true. A number with no base info, or with type 0, asks with showBlock false.
                    if (!defaultBase.isDetail) {
                        requestFloatNumber(phoneNumber, true);
                    }
                }
            } else {
                requestFloatNumber(phoneNumber, false);
            }
        }

        boolean isUserBlack = BlockListManager.getInstance().isBlacklisted(
                normalNumber);

        if (baseInfoSucess) {
            mNumberTypeLayout.setVisibility(View.VISIBLE);
            // The icon comes from typeIcons. When the type has no icon, the icon is hidden and the
            // label's left margin becomes 8dp.
            if (mNumberTypeValue > 0) {

                Integer drawable = BlockRuleEngine.typeIcons
                        .get(mNumberTypeValue);
                if (drawable != null && drawable.intValue() > 0) {
                    mNumberTypeIcon.setImageResource(drawable);
                } else {
                    mNumberTypeIcon.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNumberType
                            .getLayoutParams();
                    layoutParams.leftMargin = DensityUtil.dp2px(8.0f);
                }
                // A type missing from typeNames has no name, like the icon lookup above.
                int stringRestId = BlockRuleEngine.tagNameRes(mNumberTypeValue);

                // Label priority is the type's name resource, then the tag text, and the row is
                // hidden when both are missing.
                if (stringRestId > 0) {
                    mNumberType.setText(stringRestId);
                } else if (!TextUtils.isEmpty(number)) {
                    mNumberType.setText(number);
                } else {
                    mNumberTypeLayout.setVisibility(View.GONE);
                }
            } else {
                mNumberTypeIcon.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNumberType
                        .getLayoutParams();
                layoutParams.leftMargin = DensityUtil.dp2px(8.0f);

                if (!TextUtils.isEmpty(number)) {
                    mNumberType.setText(number);
                } else {
                    mNumberTypeLayout.setVisibility(View.GONE);
                }
            }
        } else {
            mNumberTypeLayout.setVisibility(View.GONE);
        }

        // Rules only apply to numbers on neither the blacklist nor the whitelist. For example, a
        // whitelisted number of spam type ends with cloudRule false and gets a normal card. The
        // spam-type rule needs the block-spam setting. The pattern rule is tried only if the spam
        // rule did not match and the pattern setting is on.
        boolean cloudRule = false;
        if (!isUserBlack
                && !BlockListManager.getInstance().isWhitelisted(normalNumber)) {
            if (AppSettings.isBlockSpamEnabled()) {
                cloudRule = BlockRuleEngine.getInstance().isSpamType(mNumberTypeValue);
            }

            if (!cloudRule) {
                if (AppSettings.isBlockPatternEnabled()) {
                    if (PhoneNumberUtil2.matchesBlockPattern(phoneNumber)) {
                        cloudRule = true;
                    }
                }
            }
        }

        // A blocked card gets the blocked heading, the unblock label and a selected block image.
        // It also sets mBlockedCard and forces the red theme.
        if (isUserBlack || cloudRule) {
            mCallTypeInfo.setText(R.string.whost_blocked_call_from);
            mAddBlockInfo.setText(R.string.whost_after_call_unblock);
            mAddBlockImageView.setSelected(true);
            mBlockedCard = true;
            Analytics.logEvent("card", "display", "blocked_card");
            notify = true;
        } else {
            mAddBlockInfo.setText(R.string.whost_after_call_block_report);
            mAddBlockImageView.setSelected(false);
            // A last call type of 3 selects the missed-call heading, and any other value selects
            // the incoming-call heading.
            if (CallLogManager.getInstance().getLastCallType(phoneNumber) == 3) {
                mCallTypeInfo.setText(R.string.whost_missed_call_from);
                Analytics.logEvent("card", "display", "miss_card");
            } else {
                mCallTypeInfo.setText(R.string.whost_incoming_call_from);
                Analytics.logEvent("card", "display", "hangup_card");
            }
        }

        // Runs after the block decision, so a blocked number is painted red even when its type is
        // not spam.
        updateCardTheme(notify);
        mNumberIsBlock = isUserBlack || cloudRule;
        mPhoneNumber = phoneNumber;
        updateLastCallTime();
    }

    /**
     * Nothing is sent for an empty number or when CallIdGenerator.canRequest() is false. The same
     * generated key goes to the callback and to RequestTagManager before the request is submitted.
     */
    private void requestFloatNumber(String phoneNumber, boolean showBlock) {
        if (!TextUtils.isEmpty(phoneNumber)
                && CallIdGenerator.canRequest()) {
            final FloatRequest request = new FloatRequest(phoneNumber);
            String key = "float_request_number_" + CallIdGenerator.nextId();
            NumberInfoCallback callback = new NumberInfoCallback(this,
                    key, phoneNumber, showBlock);
            request.callback = callback;
            RequestTagManager.getInstance().addTag(key);
            BackgroundExecutor.getInstance().submit(request);
        }
    }

    /**
     * Sets both the background and the default avatar in each branch, so the theme can be switched
     * back and forth any number of times.
     */
    private void updateCardTheme(boolean notify) {
        if (notify) {
            mBottomSheetTop.setBackgroundResource(R.drawable.bottom_sheet_top_bg2);
            mHeadIconView.setDefaultCenterBitmap(R.drawable.headicon_big_red);
        } else {
            mBottomSheetTop.setBackgroundResource(R.drawable.bottom_sheet_top_bg);
            mHeadIconView.setDefaultCenterBitmap(R.drawable.login_head_default);
        }
    }

    /**
     * Must run after setContentView. Every view is looked up and wired before bindIntent writes to
     * them, and the close button is optional in the layout.
     */
    private void initViews() {
        mHeadIconView = (HeadIconView) findViewById(R.id.head_icon);
        mCallTypeInfo = (TextView) findViewById(R.id.call_type_info);
        mCallNumber = (TextView) findViewById(R.id.call_number);
        mCallTime = (TextView) findViewById(R.id.call_time);
        mCallLocation = (TextView) findViewById(R.id.call_location);
        mCallNumberLabel = (TextView) findViewById(R.id.call_number_lable);
        mCallCarrierNumber = (TextView) findViewById(R.id.call_carrier);
        mAddBlockInfo = (TextView) findViewById(R.id.add_block_info);
        mNumberType = (TextView) findViewById(R.id.number_type);
        mNumberTypeIcon = (ImageView) findViewById(R.id.number_type_icon);
        mNumberTypeLayout = findViewById(R.id.number_type_container);
        mBottomSheetTop = (RelativeLayout) findViewById(R.id.sheet_top);
        View closeImageView = findViewById(R.id.bottom_sheet_close);
        mAddContactLayout = findViewById(R.id.add_contact_action);
        mAddContactLayout.setOnClickListener(this);
        mAddBlockImageView = (ImageView) findViewById(R.id.add_block_image);
        // bind event
        findViewById(R.id.add_tag_action).setOnClickListener(this);
        findViewById(R.id.add_call_action).setOnClickListener(this);
        findViewById(R.id.sms_send_lable).setOnClickListener(this);
        findViewById(R.id.add_block_action).setOnClickListener(this);
        findViewById(R.id.detail_btn).setOnClickListener(this);
        if (closeImageView != null) {
            closeImageView.setOnClickListener(this);
        }
        bindIntent(getIntent());
        setupLayoutListener();

    }

    /**
     * Reads mPhoneNumber, so it must run after bindIntent has set it. The last call time and the
     * current time are formatted as elapsed time into the last-call string.
     */
    final void updateLastCallTime() {
        long timeDuration = CallLogManager
                .getInstance().getLastCallTime(mPhoneNumber);

        long now = System.currentTimeMillis();
        String result = TimeFormatter.formatElapsed(timeDuration, now);
        String lastCallTime = getResources()
                .getString(R.string.whost_last_call_info, result);
        mCallTime.setText(lastCallTime);
    }

    private void setupLayoutListener() {
        ViewTreeObserver observer = mBottomSheetTop.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new LayoutListener(this));
    }


    /**
     * ACTION_USER_PRESENT fires when the user unlocks the device.
     */
    private void registerScreenReceiver() {
        if (mScreenUnlockReceiver == null) {
            mScreenUnlockReceiver = new ScreenUnlockReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(mScreenUnlockReceiver,
                    intentFilter);
        }
    }


    private void unregisterScreenReceiver() {
        if (mScreenUnlockReceiver != null) {
            unregisterReceiver(mScreenUnlockReceiver);
            mScreenUnlockReceiver = null;
        }
    }

    /**
     * Hides the icon and uses an 8dp left margin. Calling setLayoutParams again makes the new
     * margin take effect.
     */
    private void resetNumberTypeMargin() {
        mNumberTypeIcon.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNumberType
                .getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dp2px(8.0f);
        mNumberType.setLayoutParams(layoutParams);
    }

    /**
     * Shows the icon and uses a 5dp left margin, the counterpart of resetNumberTypeMargin.
     */
    private void expandNumberTypeMargin() {
        mNumberTypeIcon.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNumberType
                .getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dp2px(5.0f);
        mNumberType.setLayoutParams(layoutParams);
    }


    @Override
    public void onBackPressed() {
        // Any exception thrown by the default back handling is swallowed.
        try {
            super.onBackPressed();
        } catch (Exception exp) {
        }
    }

    /**
     * A null result is ignored. A non-empty title replaces the displayed name. A positive type
     * shows the row and sets the icon and name resource, while a type of 0 or less writes the tag
     * text into the label. Tag, type and title are stored in BlockRuleEngine in every non-null
     * case. The display event is logged only when filterCloud is false.
     */
    public void applyCloudInfo(CloudCallInfo callInfo, boolean filterCloud) {
        if (callInfo != null) {
            if (!TextUtils.isEmpty(callInfo.title)) {
                mCallNumber.setText(callInfo.title);
            }
            if (callInfo.type > 0) {
                int status = callInfo.type;
                mNumberTypeLayout.setVisibility(View.VISIBLE);
                if (status > 0) {
                    Integer drawable = BlockRuleEngine.typeIcons.get(status);
                    if (drawable != null && drawable.intValue() > 0) {
                        mNumberTypeIcon.setImageResource(drawable);
                    } else {
                        mNumberTypeIcon.setVisibility(View.GONE);
                    }
                    // The drawable variable is reused for the name resource. When the type has no
                    // name, the previous label text stays.
                    drawable = BlockRuleEngine.typeNames
                            .get(status);
                    if (drawable != null && drawable.intValue() > 0) {
                        mNumberType.setText(drawable.intValue());
                    }
                } else {
                    mNumberTypeIcon.setVisibility(View.GONE);
                }
            } else {
                mNumberType.setText(callInfo.tag);
            }
            BlockRuleEngine.getInstance().setCloudTag(callInfo.tag);
            BlockRuleEngine.getInstance().setCloudType(callInfo.type);
            BlockRuleEngine.getInstance().setCloudTitle(callInfo.title);
            if (!filterCloud) {
                Analytics.logEvent("card", "display", "callid_cloud");
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Only request code 0, which is the tag screen started from onClick, with RESULT_OK is
     * handled. The type defaults to -1 when the extra is missing, and nothing is shown unless
     * mNormalNumber is non-empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean blockedNumber = false;
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String tag = data.getStringExtra("extra_number_tag");
            int type = data.getIntExtra("extra_number_type", -1);
            mNumberTypeValue = type;
            if (!TextUtils.isEmpty(mNormalNumber)) {
                mNumberTypeLayout.setVisibility(View.VISIBLE);
                if (type > 0) {

                    Integer drawable = BlockRuleEngine.typeIcons
                            .get(type);
                    if (drawable != null && drawable.intValue() > 0) {
                        expandNumberTypeMargin();
                        mNumberTypeIcon.setImageResource(drawable);
                    } else {
                        resetNumberTypeMargin();
                    }
                } else {
                    resetNumberTypeMargin();
                }
                mNumberType.setText(tag);

                // A spam tag clears the whitelist flag and counts as blocked. Otherwise the card
                // shows the number's current blacklist state.
                if (BlockRuleEngine.getInstance().isSpamType(type)) {
                    BlockListManager.getInstance().setWhitelisted(
                            mNormalNumber, mPhoneNumber, false);
                    blockedNumber = true;
                }

                if (!blockedNumber) {
                    blockedNumber = BlockListManager.getInstance().isBlacklisted(
                            mNormalNumber);
                }

                updateCardTheme(blockedNumber);

                if (blockedNumber) {
                    mAddBlockInfo.setText(R.string.whost_after_call_unblock);
                } else {
                    mAddBlockInfo.setText(R.string.whost_after_call_block_report);
                }
            }

        }
    }

    /**
     * SMS, call and detail actions close the card. Add-contact and add-tag keep it open, and
     * add-tag reports back through onActivityResult with request code 0.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.sms_send_lable:
                CallActions.sendSms(mPhoneNumber);
                Analytics.logEvent("card", "messagesent", "");
                finish();
                break;
            case R.id.add_call_action:
                CallActions.call(mPhoneNumber);
                finish();
                Analytics.logEvent("card", "callnumber", "callnumber_card");
                break;
            case R.id.bottom_sheet_close:
                finish();
                break;
            case R.id.add_contact_action:
                CallActions.addContact(mPhoneNumber);
                Analytics.logEvent("card", "addcontacts", "addcontacts_card");
                break;
            // The detail screen opens only for a non-empty number and is started in a new task.
            case R.id.detail_btn:
                if (!TextUtils.isEmpty(mPhoneNumber)) {
                    intent = new Intent(this, ContactDetailActivity.class);
                    intent.putExtra("phone_number", mPhoneNumber);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    Analytics.logEvent("card", "num_detail", "");
                    finish();
                }
                break;
            case R.id.add_tag_action:
                intent = new Intent(this, AddTagDetailActivity.class);
                intent.putExtra(Intent.EXTRA_PHONE_NUMBER, mPhoneNumber);
                intent.putExtra("category_name", "card");
                startActivityForResult(intent, 0);
                Analytics.logEvent("card", "addtag", "view");
                break;
            // When the current type is spam, the button toggles whitelist membership: a
            // whitelisted number is removed and the card turns red, while any other number is
            // added and the card turns normal. When the type is not spam, the button toggles the
            // blacklist. For example, a number not yet blacklisted gives blocked = true, is added,
            // shows the unblock label and turns the card red.
            case R.id.add_block_action:
                String finalNumber = PhoneNumberUtil2.normalize(mPhoneNumber);

                boolean blocked;

                if (BlockRuleEngine.getInstance().isSpamType(mNumberTypeValue)) {
                    // currrent show red card
                    if (BlockListManager.getInstance().isWhitelisted(finalNumber)) {
                        // user want to remove the number from the whitelist
                        blocked = false;
                        BlockListManager.getInstance().setWhitelisted(finalNumber,
                                mPhoneNumber, blocked);
                        updateCardTheme(true);
                        mAddBlockInfo.setText(R.string.whost_after_call_unblock);
                        Analytics.logEvent("card", "remove_white", finalNumber);
                        mAddBlockImageView.setSelected(false);
                        showToast(R.string.number_add_to_blocklist);
                    } else {
                        blocked = true;
                        BlockListManager.getInstance().setWhitelisted(finalNumber,
                                mPhoneNumber, blocked);
                        updateCardTheme(false);
                        mAddBlockInfo.setText(R.string.whost_after_call_block_report);
                        Analytics.logEvent("card", "add_white", finalNumber);
                        mAddBlockImageView.setSelected(true);
                        showToast(R.string.number_remove_to_blocklist);
                    }
                } else {
                    blocked = !BlockListManager.getInstance()
                            .isBlacklisted(finalNumber);
                    BlockListManager.getInstance().setBlacklisted(finalNumber,
                            mPhoneNumber, blocked);
                    if (blocked) {
                        mAddBlockInfo
                                .setText(R.string.whost_after_call_unblock);
                        showToast(R.string.number_add_to_blocklist);
                        Analytics.logEvent("card", "block_card", finalNumber);

                    } else {
                        mAddBlockInfo
                                .setText(R.string.whost_after_call_block_report);
                        showToast(R.string.number_remove_to_blocklist);
                        Analytics.logEvent("card", "unblock_card", finalNumber);
                    }
                    updateCardTheme(blocked);
                    mNumberIsBlock = blocked;
                    mAddBlockImageView.setSelected(mNumberIsBlock);
                }

                break;
        }
    }

    /**
     * The window is placed at the bottom center before setContentView. It is dimmed behind to 0.6,
     * wraps its content in height, and is 10dp narrower than the screen. The activity registers
     * itself in slot 1, which onDestroy clears.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppSettings.isCardInitialized()) {
            AppSettings.setCardInitialized();
        }
        ActivityHelper.init();
        ActivityHelper.initCard();
        registerScreenReceiver();
        MainApplication.getInstance().setActivitySlot1(this);
        getWindow().setDimAmount(0.6f);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.width = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(this, 10.0f);
        getWindow().setAttributes(wl);
        setContentView(R.layout.after_call);
        initViews();
    }

    /**
     * Unregisters the unlock receiver and clears slot 1 before super.onDestroy(). A real blocked
     * card also posts DismissRunnable on the UI thread.
     */
    @Override
    protected void onDestroy() {
        unregisterScreenReceiver();
        MainApplication.getInstance().setActivitySlot1(null);
        if (mBlockedCard && !mFakeEmulator) {
            runOnUiThread(new DismissRunnable(this));
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same instance is reused for a new call, so the whole card is rebound from the new
        // intent.
        bindIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Rechecks contact status on return, for example after the add-contact flow, which does not
     * close the card. It only switches to the contact view and never shows the add-contact action
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String phoneNumber = mPhoneNumber;
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (CallLogManager.isContact(phoneNumber)) {
                mAddContactLayout.setVisibility(View.GONE);
                String contactName = CallLogManager.getContactName(phoneNumber);
                if (TextUtils.isEmpty(contactName)) {
                    mCallNumber.setText(phoneNumber);
                } else {
                    mCallNumber.setText(contactName);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
