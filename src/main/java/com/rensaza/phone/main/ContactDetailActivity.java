/*
 * Shows the details of one phone number taken from the starting intent and lets the user call,
 * text, share, tag, save or edit it as a contact, block or unblock it, and open its call history.
 * On creation the views are bound first; then handleIntent reads the extras, refreshDetails fills
 * the name, number, carrier, location and contact labels, and ContactLoader.query is started with
 * a DetailInfoCallback. updateViews recolours the header and fills the tag row from the shared
 * fields tagType, blockState, displayName and presetTag. Block state lives in a blacklist and a
 * whitelist on the BlockListManager singleton, and the header switches between a blue normal style
 * and a red blocked style to match.
 */
package com.rensaza.phone.main;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseActivity;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.model.AvatarLoader;
import com.rensaza.phone.model.CallLogManager;
import com.rensaza.phone.model.ContactLoader;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.BlockRuleEngine;
import com.rensaza.phone.util.CallActions;
import com.rensaza.phone.util.DensityUtil;
import com.rensaza.phone.util.PhoneNumberUtil2;
import com.rensaza.phone.util.StatusBarUtil;
import com.rensaza.phone.widget.HeadIconView;
import com.rensaza.phone.widget.WhiteStrokeLinearLayout;

public class ContactDetailActivity extends BaseActivity implements View.OnClickListener {
    private View rootView;
    /**
     * Raw number from the phone_number extra; when it is empty or missing, handleIntent finishes
     * the activity instead of loading details.
     */
    String phoneNumber;
    /**
     * Name from the intent or, when that is empty, whatever CallLogManager.getName returns;
     * updateViews and the share action compare it with phoneNumber to tell whether a real name is
     * known.
     */
    String phoneName;
    /**
     * Result of PhoneNumberUtil2.normalize; this form, not the raw number, is the key for
     * BlockListManager lookups and the carrier lookup.
     */
    private String normalizedNumber;
    /**
     * -1 means no tag, and updateViews then falls back to presetTag; only values above 0 are
     * looked up in BlockRuleEngine.TAG_ICONS.
     */
    int tagType;
    /**
     * Set from the block-list entry's black flag, or 0 when there is no entry; 1 is treated as
     * blacklisted.
     */
    int blockState;
    private boolean isBlocked = false;
    /**
     * Read from the from_main_process extra with a default of true; when false, goBack opens
     * MainActivity after leaving.
     */
    private boolean fromMainProcess = true;
    private ImageView backButton;
    private ImageView shareButton;

    private HeadIconView headIcon;
    TextView nameText;
    private TextView locationText;

    private WhiteStrokeLinearLayout tagContainer;
    private ImageView tagIcon;
    private TextView tagNameText;

    private View callContainer;
    private TextView numberText;
    private TextView carrierText;
    private ImageView messageButton;

    private TextView addTagText;

    private View contactContainer;
    private ImageView contactImg;
    private TextView editContactText;

    private View blockContainer;
    private ImageView blockImg;
    private TextView blockText;

    private TextView callHistoryText;
    View topLayout;
    /**
     * Replaces phoneName in the name view and the share text, but only when phoneName equals the
     * bare number.
     */
    String displayName;
    /**
     * Shown as the tag label, without an icon, when tagType is -1.
     */
    String presetTag;

    /**
     * Sends the text as text/plain through ACTION_SEND, starting the intent directly rather than
     * through a chooser.
     */
    private void shareText(String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Switches header, status bar and head icon between the blocked and normal styles. Only the
     * normal style asks AvatarLoader for a picture; the blocked style keeps the red default head
     * on a white background and loads nothing.
     */
    private void applyBlockStyle(boolean block) {
        if (block) {
            topLayout.setBackgroundColor(0xFFF96367);
            headIcon.setDefaultCenterBitmap(R.drawable.icon_head_red);
            headIcon.setBackgroundColor(0xFFFFFFFF);
            StatusBarUtil.setStatusBarColor(this, 0xFFF96367 , rootView);
        } else {
            topLayout.setBackgroundColor(0xFF1F9CF6);
            StatusBarUtil.setStatusBarColor(this, 0xFF1F9CF6, rootView);
            headIcon.setDefaultCenterBitmap(R.drawable.icon_head_blue);
            AvatarLoader.load(headIcon, null, phoneNumber, new AvatarLoadCallback(this));
        }
    }

    /**
     * Built during field initialisation, so its Handler is tied to the thread that creates the
     * activity; onCreate registers it and onDestroy unregisters it.
     */
    private ContentObserver contactObserver = new ContactChangeObserver(this, new Handler());

    /**
     * Looks up every view and routes the clickable ones to onClick. Must run after setContentView
     * and before handleIntent, because refreshDetails writes to these fields.
     */
    private void bindViews() {
        rootView = findViewById(R.id.root);
        topLayout = findViewById(R.id.mTopLayout);

        backButton = (ImageView) findViewById(R.id.mBackImg);
        shareButton = (ImageView) findViewById(R.id.mShareImg);

        headIcon = (HeadIconView) findViewById(R.id.mHeadImg);
        nameText = (TextView) findViewById(R.id.mNameTv);
        locationText = (TextView) findViewById(R.id.mLocationTv);

        tagContainer = (WhiteStrokeLinearLayout) findViewById(R.id.mTagContainer);
        tagIcon = (ImageView) findViewById(R.id.mTagIcon);
        tagNameText = (TextView) findViewById(R.id.mTagName);

        callContainer = findViewById(R.id.mCallContainer);
        numberText = (TextView) findViewById(R.id.mNumberTv);
        carrierText = (TextView) findViewById(R.id.mCarrierTv);
        messageButton = (ImageView) findViewById(R.id.mMessageImg);

        addTagText = (TextView) findViewById(R.id.mAddTagTv);

        contactContainer = findViewById(R.id.mContactContainer);
        contactImg = (ImageView) findViewById(R.id.mContactImg);
        editContactText = (TextView) findViewById(R.id.mEditContanctTv);

        blockContainer = findViewById(R.id.mBlockContainer);
        blockImg = (ImageView) findViewById(R.id.mBlockImg);
        blockText = (TextView) findViewById(R.id.mBlockTv);

        callHistoryText = (TextView) findViewById(R.id.mCallHistory);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        callContainer.setOnClickListener(this);

        messageButton.setOnClickListener(this);

        addTagText.setOnClickListener(this);

        contactContainer.setOnClickListener(this);

        blockContainer.setOnClickListener(this);

        callHistoryText.setOnClickListener(this);
    }

    /**
     * Reads the extras of the current intent; runs from onCreate and again from onNewIntent after
     * setIntent, so one screen can be reused for another number. Fields not set here, such as
     * tagType and displayName, keep their earlier values.
     */
    private void handleIntent() {
        fromMainProcess = getIntent().getBooleanExtra("from_main_process", true);
        phoneNumber = getIntent().getStringExtra("phone_number");
        phoneName = getIntent().getStringExtra("phone_name");
        if (TextUtils.isEmpty(phoneNumber)) {
            finish();
        } else {
            refreshDetails();
            // The local fill runs before the query is issued, so the views already hold number and
            // call-log data before DetailInfoCallback gets anything.
            ContactLoader.query(phoneNumber, null, new DetailInfoCallback(this));
        }
    }

    private void refreshDetails() {
        // Computed first because the carrier lookup and the block-list lookup below both key on
        // it.
        normalizedNumber = PhoneNumberUtil2.normalize(phoneNumber);

        // With no name supplied, the number itself is shown and phoneName is taken from the call
        // log, which gives the number back when it holds no name.
        if (TextUtils.isEmpty(phoneName)) {
            phoneName = CallLogManager.getName(phoneNumber);
            nameText.setText(phoneNumber);
        } else {
            nameText.setText(phoneName);
        }

        numberText.setText(phoneNumber);
        String carrier = PhoneNumberUtil2.getCarrier(normalizedNumber);
        // The carrier row is hidden when the lookup gives nothing.
        if (TextUtils.isEmpty(carrier)) {
            carrierText.setVisibility(View.GONE);
        } else {
            carrierText.setText(carrier);
        }

        // Label and icon choose between editing an existing contact and saving a new one; onClick
        // repeats the same isContact check to pick the action.
        if (CallLogManager.isContact(phoneNumber)) {
            editContactText.setText(R.string.detail_edit_contact);
            contactImg.setImageResource(R.drawable.icon_detail_contact);
        } else {
            editContactText.setText(R.string.detail_save_contact);
            contactImg.setImageResource(R.drawable.icon_detail_contact_add);
        }

        String location = PhoneNumberUtil2.getLocation(phoneNumber);
        if (TextUtils.isEmpty(location)) {
            locationText.setVisibility(View.GONE);
        } else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(location);
        }

        if (blockState == 1)
            isBlocked = true;
        else
            isBlocked = false;

        // A list entry sets blockState to its black flag. With no entry, blockState goes back to 0.
        FantasticFour four = BlockListManager.getInstance().find(normalizedNumber);
        // The raw flag is stored as-is, so any value other than 1 counts as not blacklisted in the
        // checks that follow.
        if (four != null) {
            blockState = four.getBlack();
        } else {
            blockState = 0;
        }

        // When blacklisted, the tag label reads as blocked; otherwise only the block button label
        // is reset, and the button icon and header colours are left to updateViews.
        if (blockState == 1)
            tagNameText.setText(R.string.calllog_blocked);
        else {
            blockText.setText(R.string.whost_after_call_block_report);
        }
    }

    /**
     * Redraws the block button, header colours, name and tag row from tagType, blockState,
     * displayName and presetTag, so those fields must hold their values before it is called.
     */
    final void updateViews() {
        // Normal style applies only when the number is neither blacklisted nor of a tag type that
        // BlockRuleEngine blocks; for example, blockState 0 with a non-blocking tag gives the blue
        // header and loads the avatar.
        if (blockState != 1 && !BlockRuleEngine.getInstance().isBlockedType(tagType)) {
            blockImg.setImageResource(R.drawable.icon_detail_block);
            blockText.setText(R.string.whost_after_call_block_report);

            topLayout.setBackgroundColor(0xFF1F9CF6);
            StatusBarUtil.setStatusBarColor(this, 0xFF1F9CF6, rootView);

            AvatarLoader.load(headIcon, null, phoneNumber, new AvatarLoadCallback(this));
        } else {
            // A blocked number can also sit on the whitelist; the button then offers blocking
            // again, while the header still takes the blocked style below.
            boolean whitelisted = BlockListManager.getInstance().isWhitelisted(normalizedNumber);
            if (whitelisted) {
                blockImg.setImageResource(R.drawable.icon_detail_block);
                blockText.setText(R.string.whost_after_call_block_report);
            } else {
                blockImg.setImageResource(R.drawable.icon_detail_unblock);
                blockText.setText(R.string.whost_after_call_unblock);
            }
            tagNameText.setText(R.string.calllog_blocked);

            headIcon.setDefaultCenterBitmap(R.drawable.icon_head_red);
            topLayout.setBackgroundColor(0xFFF96367);
            StatusBarUtil.setStatusBarColor(this, 0xFFF96367, rootView);
        }

        // phoneName equals the number when no name was known, so a non-empty displayName takes
        // over; for example, phoneName "5551234" on number "5551234" with displayName "Pizza
        // Place" shows "Pizza Place".
        if (phoneNumber.equals(phoneName) && !TextUtils.isEmpty(displayName)) {
            nameText.setText(displayName);
        } else {
            nameText.setText(phoneName);
        }

        // A known type whose name lookup comes back empty hides the tag row just as if there were
        // no tag.
        if (tagType != -1) {
            String tag = BlockRuleEngine.getInstance().getTagName(tagType);
            if (!TextUtils.isEmpty(tag)) {
                tagContainer.setVisibility(View.VISIBLE);
                tagNameText.setText(tag);
                addTagText.setText(R.string.detail_edit_tag);
                // Only positive types look up an icon; type 0 with a name leaves the icon and its
                // margin as they were.
                if (tagType > 0) {
                    // -1 is the default returned for a type with no icon entry.
                    int resId = BlockRuleEngine.TAG_ICONS.get(tagType, -1);
                    if (resId != -1) {
                        tagIcon.setImageResource(resId);
                        showTagIcon();
                    } else {
                        tagIcon.setVisibility(View.GONE);
                        hideTagIcon();
                    }
                }
            } else {
                tagContainer.setVisibility(View.GONE);
                addTagText.setText(R.string.detail_add_tag);
            }
        } else if (TextUtils.isEmpty(presetTag)) {
            tagContainer.setVisibility(View.GONE);
            addTagText.setText(R.string.detail_add_tag);
        } else {
            tagContainer.setVisibility(View.VISIBLE);
            tagNameText.setText(presetTag);
            addTagText.setText(R.string.detail_edit_tag);
            hideTagIcon();
        }
    }

    /**
     * Leaves through BaseActivity.exitActivity; when the from_main_process extra was false,
     * MainActivity is started as well.
     */
    private void goBack() {
        exitActivity();

        if (!fromMainProcess) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The label's parent must be a LinearLayout for this cast; without the icon the label gets an
     * 8dp left margin.
     */
    private void hideTagIcon() {
        tagIcon.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tagNameText.getLayoutParams();
        lp.leftMargin = DensityUtil.dpToPx(8.0F);
        tagNameText.setLayoutParams(lp);
    }

    /**
     * With the icon showing, the label margin shrinks to 5dp; both helpers write the margin so the
     * label never keeps a stale one.
     */
    private void showTagIcon() {
        tagIcon.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tagNameText.getLayoutParams();
        lp.leftMargin = DensityUtil.dpToPx(5.0F);
        tagNameText.setLayoutParams(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the tag editor started from the add-tag row in onClick; other request
        // codes and cancelled results are ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String tagText = data.getStringExtra("extra_number_tag");
            int tag = data.getIntExtra("extra_number_type", -1);
            // Refreshed from the blacklist before restyling, since the tag editor may have changed
            // the lists.
            isBlocked = BlockListManager.getInstance().isBlacklisted(normalizedNumber);
            tagType = tag;
            // The tag row is updated only when normalisation produced a non-empty number.
            if (!TextUtils.isEmpty(normalizedNumber)) {
                tagContainer.setVisibility(View.VISIBLE);
                if (tag > 0) {
                    // Here a missing entry comes back as null, and any id of 0 or less hides the
                    // icon.
                    Integer resId = BlockRuleEngine.TAG_ICONS.get(tag);
                    if (resId != null && resId > 0) {
                        tagIcon.setImageResource(resId);
                        showTagIcon();
                    } else {
                        hideTagIcon();
                    }
                } else {
                    hideTagIcon();
                }
                tagNameText.setText(tagText);
                addTagText.setText(R.string.detail_edit_tag);

                // Counts the tag as blocking only while auto-block is enabled, and only drives the
                // button label below.
                boolean blocked = false;
                if (AppSettings.isAutoBlockEnabled()) {
                    blocked = BlockRuleEngine.getInstance().isBlockedType(tag);
                }

                // The header colour, by contrast, follows the tag's blocked type whatever the
                // auto-block setting; a blacklisted number is always shown in the blocked style.
                if(isBlocked) {
                    applyBlockStyle(true);
                }else {
                    applyBlockStyle(BlockRuleEngine.getInstance().isBlockedType(tag));
                }

                // Example: auto-block off, not blacklisted, tag of a blocked type gives the red
                // header but the block/report label.
                if (!blocked && !isBlocked)
                    blockText.setText(R.string.whost_after_call_block_report);
                else
                    blockText.setText(R.string.whost_after_call_unblock);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImg:
                goBack();
                break;
            case R.id.mShareImg:
                Analytics.logEvent("Numpage", "sharenum" ,"");
                // Uses the real name when phoneName differs from the number, else displayName,
                // else nothing; with no name, only the number goes into the template without a
                // title.
                String shareName = "";
                if(!phoneName.equals(phoneNumber)){
                    shareName = phoneName;
                }else if (!TextUtils.isEmpty(this.displayName)){
                    shareName = this.displayName;
                }
                if (TextUtils.isEmpty(shareName)){
                    shareText(String.format(getString(R.string.share_contact_without_title), phoneNumber));
                }else{
                    shareText(String.format(getString(R.string.share_contact),shareName, phoneNumber));
                }
                break;
            case R.id.mCallContainer:
                CallActions.call(phoneNumber);
                Analytics.logEvent("Numpage", "callnumber","");
                break;
            case R.id.mMessageImg:
                // Sending a message is skipped for an empty number; calling above has no such
                // check.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    CallActions.sendMessage(phoneNumber);
                    Analytics.logEvent("Numpage", "messagesent" ,"");
                }
                break;
            case R.id.mAddTagTv:
                Intent intent = new Intent(this, AddTagDetailActivity.class);
                intent.putExtra("android.intent.extra.PHONE_NUMBER", phoneNumber);
                intent.putExtra("category_name", "Numpage");
                // Request code 0 matches the check in onActivityResult, which then applies the
                // chosen tag.
                startActivityForResult(intent, 0);
                Analytics.logEvent("numberpage", "addtag", "view");
                break;
            case R.id.mContactContainer:
                if (CallLogManager.isContact(phoneNumber)) {
                    // An existing contact is opened for editing by its lookup key rather than by
                    // number.
                    String lookupKey = CallLogManager.getLookupKey(phoneNumber);
                    CallActions.editContact(lookupKey);
                    Analytics.logEvent("Numpage", "editcontacts", "");
                } else {
                    CallActions.addContact(phoneNumber);
                    Analytics.logEvent("Numpage", "addcontacts", "");
                }
                break;
            case R.id.mBlockContainer:
                // Normalised so the list keys match the ones refreshDetails and updateViews use.
                String number = PhoneNumberUtil2.normalize(phoneNumber);

                // Numbers blocked by their tag are toggled through the whitelist
                if (BlockRuleEngine.getInstance().isBlockedType(tagType)) {
                    // For a tag-blocked number, leaving the whitelist lets the tag block it again,
                    // hence the unblock label and add_block toast; joining the whitelist does the
                    // reverse. The header colour is not touched in this branch.
                    if (BlockListManager.getInstance().isWhitelisted(number)) {
                        BlockListManager.getInstance().setWhitelisted(number, phoneNumber, false);
                        blockImg.setImageResource(R.drawable.icon_detail_unblock);
                        blockText.setText(R.string.whost_after_call_unblock);
                        Toast.makeText(this, R.string.add_block, Toast.LENGTH_SHORT).show();
                        Analytics.logEvent("Numpage", "remove_white", phoneNumber);
                    } else {
                        BlockListManager.getInstance().setWhitelisted(number, phoneNumber, true);
                        blockImg.setImageResource(R.drawable.icon_detail_block);
                        blockText.setText(R.string.whost_after_call_block_report);
                        Toast.makeText(this, R.string.remove_block, Toast.LENGTH_SHORT).show();
                        Analytics.logEvent("Numpage", "add_white", phoneNumber);
                    }
                } else {
                    // Other numbers are toggled through the blacklist
                    boolean blacklisted = BlockListManager.getInstance().isBlacklisted(number);
                    // Toggling the blacklist also restyles the header through applyBlockStyle, so
                    // its colour follows the new state.
                    if (blacklisted) {
                        BlockListManager.getInstance().setBlacklisted(number, phoneNumber, false);
                        blockImg.setImageResource(R.drawable.icon_detail_block);
                        blockText.setText(R.string.whost_after_call_block_report);

                        applyBlockStyle(false);

                        Toast.makeText(this, R.string.remove_block, Toast.LENGTH_SHORT).show();
                        Analytics.logEvent("Numpage", "unblock_card", phoneNumber);
                    } else {
                        BlockListManager.getInstance().setBlacklisted(number, phoneNumber, true);
                        blockImg.setImageResource(R.drawable.icon_detail_unblock);
                        blockText.setText(R.string.whost_after_call_unblock);

                        applyBlockStyle(true);

                        Toast.makeText(this, R.string.add_block, Toast.LENGTH_SHORT).show();
                        Analytics.logEvent("Numpage", "block_card", phoneNumber);
                    }
                    isBlocked = blacklisted;
                }
                break;
            case R.id.mCallHistory:
                Intent historyIntent = new Intent(this, CallHistoryActivity.class);
                historyIntent.putExtra("number", phoneNumber);
                historyIntent.putExtra("name", phoneName);
                // Opens the history with a slide-in-from-right, slide-out-to-left animation pair.
                ActivityCompat.startActivity(this, historyIntent,
                        ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_left)
                                .toBundle());
                Analytics.logEvent("Numpage", "numhistory","");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the window background cleared, the layout alone draws the screen.
        getWindow().setBackgroundDrawable(null);

        // Registered before the layout exists; with notifyForDescendants true, changes under any
        // contact URI reach ContactChangeObserver.
        getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, contactObserver);

        setContentView(R.layout.activity_detail);

        // Runs after setContentView so the status bar setup has a view hierarchy to work with.
        StatusBarUtil.initStatusBar(this);

        ActivityHelper.prepare();
        ActivityHelper.warmUp();

        // bindViews must come before handleIntent, which writes to the bound views.
        bindViews();
        handleIntent();
        Analytics.logEvent("Numpage", "display","");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the observer does not outlive the activity.
        getContentResolver().unregisterContentObserver(contactObserver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack and is consumed, so the default back handling does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because handleIntent reads getIntent().
        setIntent(intent);
        handleIntent();
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded on resume; handleIntent fills the details on create and on each new
        // intent.
        super.onResume();
    }
}
