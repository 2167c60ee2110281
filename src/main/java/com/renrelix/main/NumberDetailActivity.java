/*
 * Shows the details of one phone number and offers actions on it. onCreate registers a contacts
 * observer, inflates the layout, binds the views in initViews, then loadIntentData reads the
 * number and its metadata from the launch intent and fills any gaps before bindData draws the
 * name, tag, spam theme, area, carrier, location and contact state. Only after that is the
 * activity added as a ContactDatabase listener, so callbacks always find phoneNumber and
 * normalizedNumber set. onDestroy undoes both registrations. Spam toggles set ignoreNextInfo,
 * which makes onPhoneInfoChanged drop the next update for this number.
 */
package com.renrelix.main;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensaza.phone.base.BaseActivity;
import com.renrelix.bean.phone.PhoneInfo;
import com.rensaza.phone.main.AddTagDetailActivity;
import com.rensaza.phone.main.CallHistoryActivity;
import com.rensaza.phone.main.MainActivity;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.callmonitor.helper.PhoneActions;
import com.renrelix.callmonitor.helper.TagManager;
import com.renrelix.db.ContactDatabase;
import com.renrelix.listener.PhoneInfoListener;
import com.rensaza.phone.model.AvatarLoader;
import com.renrelix.util.AudioPlayerUtil;
import com.renrelix.util.ContactUtil;
import com.rensaza.phone.util.DensityUtil;
import com.renrelix.util.EventTracker;
import com.rensaza.phone.util.LogUtil;
import com.renrelix.callmonitor.util.PhoneNumberFormatter;
import com.rensaza.phone.util.StatusBarUtil;
import com.rensaza.phone.widget.HeadIconView;
import com.rensaza.phone.widget.WhiteStrokeLinearLayout;
import com.rensaza.callerid.R;

public class NumberDetailActivity extends BaseActivity implements View.OnClickListener, PhoneInfoListener {
    View rootView;
    /**
     * Raw number from the "phone_number" extra. If it is empty, loadIntentData finishes the
     * activity. onPhoneInfoChanged compares incoming numbers against this field, not the
     * normalized one.
     */
    String phoneNumber;
    /**
     * Display name, replaced by the device contact name when one exists and by the formatted
     * number when it is empty or equal to the raw number.
     */
    String phoneName;
    private String area;
    private String location;
    private String phoneTag;
    private String carrier;
    /**
     * CallFormatter.normalize result, used as the key for ContactDatabase name updates, marked
     * checks and spam checks.
     */
    private String normalizedNumber;
    private View container;
    private HeadIconView headIcon;
    private ImageView moreButton;
    TextView nameText;
    private TextView areaText;
    private View callButton;
    private ImageView messageButton;
    private TextView tagActionText;
    private TextView historyText;
    private WhiteStrokeLinearLayout tagContainer;
    private ImageView tagIcon;
    private TextView tagText;
    private TextView locationText;

    private TextView numberText;
    private TextView carrierText; 

    private View contactsButton;
    private ImageView contactsIcon;
    private TextView contactsText;

    private View reportButton;
    ImageView spamIcon;
    TextView spamText;

    /**
     * Tag id from the "phone_type" extra, -1 when absent. Values above 0 are looked up for a tag
     * name and icon. onPhoneInfoChanged overwrites it with any tag id other than -1.
     */
    private int phoneType;
    /**
     * Defaults to true. When the intent sets it false, goBack opens MainActivity after finishing.
     */
    private boolean fromMainProcess = true;

    /**
     * Registered on the contacts URI with notifyForDescendants true in onCreate and unregistered
     * in onDestroy. Its Handler is bound to the thread that constructs the activity.
     */
    private ContentObserver contactsObserver = new ContactsObserver(this, new Handler());

    // Set when the spam state is toggled from this screen so the resulting info update is skipped once
    private boolean ignoreNextInfo = false;

    /**
     * Must run before loadIntentData, because bindData writes straight into these fields and would
     * hit null views otherwise.
     */
    private void initViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.dl);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        container = findViewById(R.id.db);
        rootView = findViewById(R.id.dz);
        moreButton = (ImageView) findViewById(R.id.e0);
        headIcon = (HeadIconView) findViewById(R.id.e1);
        nameText = (TextView) findViewById(R.id.e2);
        locationText = (TextView) findViewById(R.id.e3);

        tagContainer = (WhiteStrokeLinearLayout) findViewById(R.id.e4);
        tagIcon = (ImageView) findViewById(R.id.e5);
        tagText = (TextView) findViewById(R.id.e6);
        callButton = findViewById(R.id.e7);

        numberText = (TextView) findViewById(R.id.e9);
        carrierText = (TextView) findViewById(R.id.ea);
        messageButton = (ImageView) findViewById(R.id.eb);
        tagActionText = (TextView) findViewById(R.id.ed);

        contactsButton = findViewById(R.id.ee);
        contactsIcon = (ImageView) findViewById(R.id.ef);
        contactsText = (TextView) findViewById(R.id.eg);

        reportButton = findViewById(R.id.eh);
        spamIcon = (ImageView) findViewById(R.id.ei);
        spamText = (TextView) findViewById(R.id.ej);

        historyText = (TextView) findViewById(R.id.ec);
        areaText = (TextView) findViewById(R.id.e_);


        // These seven views share this activity as click listener, and each id has a matching case
        // in onClick.
        moreButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        tagActionText.setOnClickListener(this);
        contactsButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        historyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed in a case fall through and do nothing.
        switch (v.getId()) {
            case R.id.e0: {
                showMorePopup(this, moreButton);
                break;
            }
            case R.id.e7: {
                PhoneActions.call(phoneNumber);
                EventTracker.track("Numpage", "callnumber", "");
                break;
            }
            case R.id.eb: {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    PhoneActions.sendMessage(phoneNumber);
                    EventTracker.track("Numpage", "messagesent", "");
                }
                break;
            }
            case R.id.ec: {
                Intent intent = new Intent(this, CallHistoryActivity.class);
                intent.putExtra("number", phoneNumber);
                // Passes the name as currently shown, which is the formatted number when no name
                // was found.
                intent.putExtra("name", nameText.getText().toString());
                ActivityCompat.startActivity(this, intent, ActivityOptionsCompat
                        .makeCustomAnimation(this, R.anim.y, R.anim.z).toBundle());
                EventTracker.track("Numpage", "numhistory", "");
                break;
            }
            case R.id.ed: {
                // Clears any skip left pending by an earlier spam toggle, so tag updates coming
                // back from the tag screen are applied.
                ignoreNextInfo = false;
                Intent intent = new Intent(this, AddTagDetailActivity.class);
                intent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
                intent.putExtra("category_name", "Numpage");
                startActivity(intent);
                // Analytics tell editing from adding: a tag exists if phoneType names a tag id or
                // a free-text tag came with the intent.
                if (phoneType > 0 || !TextUtils.isEmpty(phoneTag)) {
                    EventTracker.track("numberpage", "edittag", "view");
                } else {
                    EventTracker.track("numberpage", "addtag", "view");
                }
                break;
            }
            case R.id.ee: {
                // Same contact test as bindData, so the action always matches the label shown on
                // the button.
                if (ContactUtil.isContact(phoneNumber)) {
                    PhoneActions.editContact(ContactUtil.getContactId(phoneNumber));
                    EventTracker.track("Numpage", "editcontacts", "");
                } else {
                    PhoneActions.addContact(phoneNumber);
                    EventTracker.track("Numpage", "addcontacts", "");
                }
                break;
            }
            case R.id.eh: {
                // Set before the toggle so that the info update the toggle causes is not redrawn
                // by onPhoneInfoChanged.
                ignoreNextInfo = true;
                AudioPlayerUtil.toggleSpam(phoneNumber, normalizedNumber,
                        phoneType, new BlockToggleListener(this));
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window background; the visible colour comes from rootView in applyTheme.
        getWindow().setBackgroundDrawable(null);
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
        setContentView(R.layout.a_);
        initViews();
        loadIntentData();
        // Added even when loadIntentData has already called finish. onPhoneInfoChanged's
        // isFinishing check and the removal in onDestroy cover that case.
        ContactDatabase.addListener(this);
        EventTracker.track("Numpage", "display", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors both registrations from onCreate; leaving either in place would keep notifying a
        // destroyed activity.
        getContentResolver().unregisterContentObserver(contactsObserver);
        ContactDatabase.removeListener(this);
    }

    /**
     * Inflates the copy/search/share menu into a PopupWindow made focusable by the last
     * constructor argument. Each item listener receives the window.
     */
    private void showMorePopup(Context context, View moreButton) {
        final View popupView = LayoutInflater.from(context).inflate(R.layout.de, null);
        final PopupWindow popWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setTouchable(true);
        popWindow.setTouchInterceptor(new PopupTouchListener(this));

        popupView.findViewById(R.id.p1).setOnClickListener(new CopyClickListener(this, popWindow));
        popupView.findViewById(R.id.p2).setOnClickListener(new SearchClickListener(this, popWindow));
        popupView.findViewById(R.id.p3).setOnClickListener(new ShareClickListener(this, popWindow));

        Drawable bg = getResources().getDrawable(R.drawable.a4);

        popWindow.setBackgroundDrawable(bg);
        // Anchors the menu under the more button, shifted 112 dp left and 30 dp up, each converted
        // to pixels by DensityUtil.
        int xOffset = -DensityUtil.dpToPx(112.0F);
        popWindow.showAsDropDown(moreButton, xOffset, -DensityUtil.dpToPx(30.0F));
    }

    /**
     * Spam paints the root view and status bar red (0xFFF96367) with a fixed head icon on white.
     * Otherwise it paints them blue (0xFF1F9CF6) and asks AvatarLoader for the number's avatar.
     * The isFinishing guard skips drawing once the activity is closing.
     */
    private void applyTheme(boolean spam) {
        if (!isFinishing()) {
            if (spam) {
                rootView.setBackgroundColor(0xFFF96367);
                headIcon.setDefaultCenterBitmap(R.drawable.g3);
                headIcon.setBackgroundColor(0xFFFFFFFF);
                // Drops the image so a spam pass after an earlier non-spam pass does not keep the
                // loaded avatar.
                headIcon.setImageBitmap(null);
                StatusBarUtil.setStatusBarColor(this, 0xFFF96367);
            } else {
                rootView.setBackgroundColor(0xFF1F9CF6);
                StatusBarUtil.setStatusBarColor(this, 0xFF1F9CF6);
                headIcon.setDefaultCenterBitmap(R.drawable.g2);
                AvatarLoader.load(headIcon, null, phoneNumber, new AvatarLoadCallback(this));
            }
        }
    }

    /**
     * Reads the launch extras. An empty number finishes and returns before any field except
     * fromMainProcess and phoneName is set, and before bindData runs.
     */
    private void loadIntentData() {
        fromMainProcess = getIntent().getBooleanExtra("from_main_process", true);
        phoneNumber = getIntent().getStringExtra("phone_number");

        phoneName = getIntent().getStringExtra("phone_name");
        if (TextUtils.isEmpty(phoneNumber)) {
            finish();
            return;
        }

        normalizedNumber = CallFormatter.normalize(phoneNumber);

        // A device contact name wins over the intent name. When they differ, the new name is also
        // written to ContactDatabase under the normalized number.
        String name = ContactUtil.getContactName(phoneNumber);
        if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, phoneName)) {
            phoneName = name;
            ContactDatabase.getInstance().updateName(normalizedNumber, phoneName);
        }
        // Example: the intent name "5551234" equals the number "5551234", so the name shown
        // becomes CallFormatter.format("5551234").
        if (TextUtils.isEmpty(phoneName) || TextUtils.equals(phoneName, phoneNumber)) {
            phoneName = CallFormatter.format(phoneNumber);
        }

        phoneTag = getIntent().getStringExtra("phone_tag");
        phoneType = getIntent().getIntExtra("phone_type", -1);
        carrier = getIntent().getStringExtra("phone_carrier");
        location = getIntent().getStringExtra("phone_location");
        numberText.setText(CallFormatter.format(phoneNumber));
        // Intent values take priority; CallFormatter lookups run only for a missing carrier or
        // location.
        if (TextUtils.isEmpty(carrier)) {
            carrier = CallFormatter.getCarrier(phoneNumber);
        }
        if (TextUtils.isEmpty(location)) {
            location = CallFormatter.getLocation(phoneNumber);
        }

        area = PhoneNumberFormatter.getRegion(phoneNumber).toString();
        bindData();
    }

    /**
     * AudioPlayerUtil.isSpam decides the report button's icon and text. The red theme is also used
     * for a spam tag or a number marked in ContactDatabase, while the button still shows the
     * not-spam state.
     */
    private void bindData() {
        if (AudioPlayerUtil.isSpam(phoneNumber, normalizedNumber, phoneType)) {
            spamIcon.setImageResource(R.drawable.g1);
            spamText.setText(R.string.j5);
            applyTheme(true);
        } else {
            spamIcon.setImageResource(R.drawable.j5);
            spamText.setText(R.string.j3);
            if (TagManager.getInstance().isSpamTag(phoneType)
                    || ContactDatabase.getInstance().isMarked(normalizedNumber)) {
                applyTheme(true);
            } else {
                applyTheme(false);
            }
        }
        nameText.setText(phoneName);

        // A tag id above 0 with a known name shows that name, plus an icon when tagIcons has one.
        // A tag id above 0 without a name hides the tag box and shows the add label. Any other id
        // falls back to the free-text phoneTag.
        if (phoneType > 0) {
            String name = TagManager.getInstance().getTagName(phoneType);
            if (!TextUtils.isEmpty(name)) {
                tagContainer.setVisibility(View.VISIBLE);
                tagText.setText(name);
                tagActionText.setText(R.string.c6);
                if (phoneType > 0) {
                    // A missing tagIcons entry yields the default -1 and hides the icon.
                    int typeRes = TagManager.tagIcons.get(phoneType, -1);
                    if (typeRes != -1) {
                        tagIcon.setImageResource(typeRes);
                        showTagIcon();
                    } else {
                        tagIcon.setVisibility(View.GONE);
                        hideTagIcon();
                    }
                }
            } else {
                tagContainer.setVisibility(View.GONE);
                tagActionText.setText(R.string.by);
            }
        } else {
            if (!TextUtils.isEmpty(phoneTag)) {
                tagContainer.setVisibility(View.VISIBLE);
                tagText.setText(phoneTag);
                tagActionText.setText(R.string.c6);
                hideTagIcon();
            } else {
                tagContainer.setVisibility(View.GONE);
                tagActionText.setText(R.string.by);
            }
        }

        // Area and carrier share one line. With both present, the area gets a " - " suffix so that
        // carrierText continues it; without a carrier, the area stands alone.
        if (TextUtils.isEmpty(area)) {
            areaText.setVisibility(View.GONE);
        } else {
            areaText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(carrier)) {
                areaText.setText(area);
            } else {
                areaText.setText(area + " - ");
            }
        }
        if (TextUtils.isEmpty(carrier)) {
            carrierText.setVisibility(View.GONE);
        } else {
            carrierText.setText(carrier);
        }
        if (TextUtils.isEmpty(location)) {
            locationText.setVisibility(View.GONE);
        } else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(location);
        }

        // Chooses the edit or add label and icon, matching the branch onClick takes.
        if (ContactUtil.isContact(phoneNumber)) {
            contactsText.setText(R.string.c5);
            contactsIcon.setImageResource(R.drawable.j9);
        } else {
            contactsText.setText(R.string.c7);
            contactsIcon.setImageResource(R.drawable.fz);
        }
    }

    /**
     * Finishing first, then starting MainActivity when launched from another process, sends the
     * user to the main screen instead of to whatever lay beneath.
     */
    final void goBack() {
        finish();
        if (!fromMainProcess) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Routes Back through goBack; every other key keeps the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Without the icon the tag text gets an 8 dp left margin; showTagIcon uses 5 dp beside the
     * icon.
     */
    private void hideTagIcon() {
        tagIcon.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagText.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dpToPx(8.0F);
        tagText.setLayoutParams(layoutParams);
    }

    private void showTagIcon() {
        tagIcon.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagText.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dpToPx(5.0F);
        tagText.setLayoutParams(layoutParams);
    }

    /**
     * Ignores null info, info for any other raw number, and updates arriving while finishing. Only
     * the tag box and the spam state are refreshed here; name, area and location keep the values
     * from bindData.
     */
    @Override
    public void onPhoneInfoChanged(PhoneInfo phoneInfo) {
        if (!isFinishing()) {
            if (phoneInfo == null) return;
            if (!TextUtils.equals(phoneInfo.number, phoneNumber)) return;
            // Skips exactly one update of this number after a spam toggle and then clears the
            // flag; any later update is processed normally, even if the toggle produced none.
            if (ignoreNextInfo) {
                ignoreNextInfo = false;
                return;
            }

            String markedName = phoneInfo.tagName;
            int markedTagId = phoneInfo.tagId;
            // A tag id of -1 carries no tag information, so the whole update is dropped.
            if (markedTagId != -1) {
                phoneType = markedTagId;
                // Without a normalized number, the new tag id is stored but nothing is redrawn.
                if (!TextUtils.isEmpty(normalizedNumber)) {
                    tagContainer.setVisibility(View.VISIBLE);
                    if (markedTagId > 0) {
                        Integer typeRes = TagManager.tagIcons.get(markedTagId);
                        // Both a missing entry (null) and a non-positive resource id count as no
                        // icon.
                        if (typeRes != null && typeRes > 0) {
                            tagIcon.setImageResource(typeRes);
                            showTagIcon();
                        } else {
                            hideTagIcon();
                        }
                    } else {
                        hideTagIcon();
                    }
                    // The text comes from the update itself, not from TagManager, so a free-text
                    // tag (id 0) is shown as well.
                    tagText.setText(markedName);
                    tagActionText.setText(R.string.c6);

                    // Repeats bindData's spam and theme rules; at this point markedTagId equals
                    // phoneType.
                    if (AudioPlayerUtil.isSpam(phoneNumber, normalizedNumber, phoneType)) {
                        spamIcon.setImageResource(R.drawable.g1);
                        spamText.setText(R.string.j5);
                        applyTheme(true);
                    } else {
                        spamIcon.setImageResource(R.drawable.j5);
                        spamText.setText(R.string.j3);
                        if (TagManager.getInstance().isSpamTag(markedTagId)
                                || ContactDatabase.getInstance().isMarked(normalizedNumber)) {
                            applyTheme(true);
                        } else {
                            applyTheme(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only logs the request and result codes; the result data is not used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("NumberDetail", "onActivityResult:requestCode:" + requestCode + "==resultCode:" + resultCode);
    }

    /**
     * Adds nothing to the base class's resume handling.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
