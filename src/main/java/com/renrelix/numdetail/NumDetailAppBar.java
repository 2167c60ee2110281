/*
 * A collapsing header for a number's detail page that shows a head icon, a name, a tag label, a
 * digest line, a recording corner and a status-bar colour for one or more phone numbers. setInfo
 * stores the numbers, call events, contact id, per-number spam flags and display mode, takes the
 * tag state from the first tagged event, then runs the refresh methods. setSpamFlags,
 * setContactId, setDisplayMode and updateTagInfo each rerun only the refreshes their data affects.
 * initViews looks up the child views once, on attach or from the search and private entry points,
 * so a refresh made before that finds null views and skips them. onOffsetChanged takes the app
 * bar's vertical offset and scales, fades and moves the name, tag and head as the bar collapses.
 */
package com.renrelix.numdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelix.callmonitor.util.PhoneNumberFormatter;
import com.renrelix.callmonitor.helper.TagManager;
import com.rensaza.phone.main.AddTagDetailActivity;
import com.renrelix.callmonitor.model.CallHistoryEvent;
import com.renrelix.db.CallDatabase;
import com.renrelix.log.AppLogger;
import com.renrelix.network.HeadImageLoader;
import com.renrelix.record.dao.RecordDao;
import com.renrelix.search.parser.SearchInfo;
import com.renrelix.util.AdShowHelper;
import com.rensaza.phone.util.Analytics;
import com.renrelix.util.ConversationUtils;
import com.rensaza.phone.util.PrefsUtil;
import com.rensaza.phone.widget.HeadIconView;
import com.rensaza.callerid.R;

import java.util.ArrayList;

public class NumDetailAppBar extends RelativeLayout implements View.OnClickListener {
    /**
     * initViews reads the toolbar, app bar and record-corner heights from dimension resources; the
     * toolbar and app bar heights, together with paddingTop, give mainOffset.
     */
    private float toolbarHeight;
    private float appBarHeight;
    float autoRecordHeight;

    /**
     * Scroll distance over which the header collapses: appBarHeight minus toolbarHeight minus
     * paddingTop. Each ratio below is a view's travel divided by this value, so multiplying it
     * back by mainOffset gives the travel in pixels.
     */
    float mainOffset;
    float nameOffsetRatio;
    float headOffsetRatio;
    float tagOffsetRatio;

    /**
     * Measured height of the name view. A value of 0 means the collapse geometry has not been
     * measured yet, and onOffsetChanged then measures it.
     */
    private float offsetBaseline = 0;
    private float paddingTop = 0;


    HeadIconView headIcon;
    View autoRecordCorner;
    TextView nameView;
    TextView tagNameView;
    View tagPrivacyView;
    private View statusBarView;
    ViewGroup headFrame;
    private TextView tagDigestView;
    private View divider;

    /**
     * initialized makes initViews do its lookups and set its listeners only once. forceRefresh is
     * set when search info is shown; nothing in this class resets it, so from then on
     * onOffsetChanged remeasures on every call.
     */
    private boolean initialized = false;
    private boolean forceRefresh = false;

    /**
     * loadFirstTagInfo copies these from the first tagged event. refreshDigest reads
     * identifySource or reportSource equal to 1 as a number reported by the user.
     */
    private int identifySource = 0;
    private int extraType = 0;
    private float nameTop;
    private ArrayList<CallHistoryEvent> events;
    private boolean nameEditable;
    // one character per number, "1" marks a spam number
    private String spamFlags;
    private String title;
    private String tag;
    private int type;
    private String contactId;
    /**
     * Display mode 2 shows the privacy marker, the privacy default head and a different non-spam
     * status-bar colour, and it suffixes analytics names. Mode 1 together with nameEditable
     * selects the editable-name branch of refreshName.
     */
    private int displayMode;
    private Activity activity;
    private int reportSource;
    String[] phoneNumbers;

    public NumDetailAppBar(Context context) {
        super(context);
    }

    public NumDetailAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In display mode 2 the name gets a _privacy suffix, so addtag becomes addtag_privacy; any
     * other mode returns the name unchanged.
     */
    private String appendPrivacySuffix(String ori) {
        if (displayMode == 2) {
            return ori + "_privacy";
        } else {
            return ori;
        }
    }

    /**
     * Same as the full setInfo, with the name editable.
     */
    public void setInfo(Activity activity, String[] phoneNumbers, ArrayList<CallHistoryEvent> events, String contactId, String spamFlags, int displayMode) {
        setInfo(activity, phoneNumbers, events, contactId, spamFlags, displayMode, true);
    }

    /**
     * Display mode 3 is used for search results; the search name takes the place of the hint
     * that refreshName shows for a number that is no contact.
     */
    public void setSearchInfo(Activity activity, String[] phoneNumbers, ArrayList<CallHistoryEvent> events, String contactId, String spamFlags, SearchInfo searchInfo) {
        setInfo(activity, phoneNumbers, events, contactId, spamFlags, 3);
        // refreshName posts the text it shows, so the search name is posted to come after it.
        nameView.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(contactId) && !TextUtils.isEmpty(searchInfo.name)) {
                    nameView.setText(searchInfo.name);
                }
            }
        });
    }

    /**
     * True when CallDatabase.containsNumber finds the number of any event. Null or empty events
     * give false.
     */
    private boolean isNumberStored() {
        if (events != null) {
            int size = events.size();
            for (int i = 0; i < size; i++) {
                CallHistoryEvent event = events.get(i);
                if (CallDatabase.getInstance().containsNumber(event.number)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The order matters: loadFirstTagInfo must run first, because the tag text, head icon, name,
     * digest and status-bar colour all read tag, title and type. Each refresh skips its view when
     * that view is still null.
     */
    public void setInfo(Activity activity, String[] phoneNumbers, ArrayList<CallHistoryEvent> events, String contactId, String spamFlags, int displayMode, boolean nameEditable) {
        this.activity = activity;
        this.nameEditable = nameEditable;
        this.events = events;
        this.phoneNumbers = phoneNumbers;
        this.contactId = contactId;
        this.spamFlags = spamFlags;
        this.displayMode = displayMode;
        loadFirstTagInfo();
        refreshRecordCorner();
        refreshTagText();
        refreshHeadIcon();
        refreshName();
        updateTagPrivacyVisibility();
        refreshDigest();
        refreshStatusBarColor();
    }

    public void refreshRecordCorner() {
        boolean hasRecord = false;
        // The corner shows only when the record switch is 1, recording is enabled, the record
        // scope is 0 and RecordDao has a record for at least one number. In every other case,
        // including null numbers, the corner is hidden.
        if (PrefsUtil.getRecordSwitch() == 1 && PrefsUtil.isRecordEnabled() && PrefsUtil.getRecordScope() == 0) {
            RecordDao recordDao = RecordDao.getInstance();
            if (phoneNumbers != null) {
                int size = phoneNumbers.length;
                for (int i = 0; i < size; i++) {
                    if (recordDao != null && recordDao.hasRecord(phoneNumbers[i])) {
                        hasRecord = true;
                    }
                }
            }
        }
        if (autoRecordCorner != null) {
            if (hasRecord) {
                autoRecordCorner.setVisibility(View.VISIBLE);
            } else {
                autoRecordCorner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes the tag fields from the first event that has a tag type, tag or title; if none has
     * one, tag, title and type are cleared.
     */
    private void loadFirstTagInfo() {
        // With no events, the previous tag state is kept rather than cleared.
        if (events == null || events.size() == 0) {
            return;
        }
        // Only tag, title and type are reset here. identifySource, extraType and reportSource keep
        // their last values when no event is tagged.
        this.tag = null;
        this.title = null;
        this.type = 0;
        for (int i = 0; i < events.size(); i++) {
            CallHistoryEvent event = events.get(i);
            // An event counts as tagged if it has any of the three. For example, events [untagged,
            // tag "X" with tagType 0, tagType 5] take tag "X" and type 0 from the second event.
            if (event.tagType > 0 || !TextUtils.isEmpty(event.tag) || !TextUtils.isEmpty(event.title)) {
                this.tag = event.tag;
                this.title = event.title;
                this.type = event.tagType;
                this.identifySource = event.identifySource;
                this.extraType = event.extraType;
                this.reportSource = event.reportSource;
                return;
            }
        }
    }

    void refreshName() {
        if (nameView != null) {
            // Mode 1 with an editable name: a contact shows its name with the edit icon. A
            // non-contact with a title shows that title, and one without a title shows the faded
            // hint plus the divider.
            if (displayMode == 1 && nameEditable) {
                String name = getName();
                if (!TextUtils.isEmpty(contactId)) {
                    // This branch posts through the view's existing handler, so while the view is
                    // detached the contact name is not set.
                    Handler handler = nameView.getHandler();
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                nameView.setText(name);
                                nameView.setTextColor(getResources().getColor(R.color.C1_H1));
                                nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.title_edit_selector, 0);
                                nameView.setEnabled(true);
                            }
                        });
                    }
                    divider.setVisibility(GONE);
                } else if (!TextUtils.isEmpty(name)) {
                    nameView.setText(name);
                    nameView.setTextColor(getResources().getColor(R.color.C1_H1));
                    nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.title_edit_selector, 0);
                    nameView.setEnabled(true);
                    divider.setVisibility(GONE);
                } else {
                    nameView.setText(R.string.user_set_name_hint);
                    nameView.setTextColor(getResources().getColor(R.color.half_transparent_C1_H1));
                    nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.title_edit_selector, 0);
                    nameView.setEnabled(true);
                    divider.setVisibility(View.VISIBLE);
                }
            } else {
                // In every other mode a contact gets its name with no icon and a disabled view, so
                // tapping does not open the title editor. A non-contact gets the hint and stays
                // tappable.
                divider.setVisibility(GONE);
                final String name = getName();
                if (!TextUtils.isEmpty(contactId)) {
                    // View.post keeps the update until the view is attached, when it has no
                    // handler yet.
                    nameView.post(new Runnable() {
                        @Override
                        public void run() {
                            nameView.setText(name);
                            nameView.setTextColor(getResources().getColor(R.color.C1_H1));
                            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            nameView.setEnabled(false);
                        }
                    });
                } else {
                    nameView.post(new Runnable() {
                        @Override
                        public void run() {
                            nameView.setText(R.string.user_set_name_hint);
                            nameView.setTextColor(getResources().getColor(R.color.half_transparent_C1_H1));
                            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.title_edit_selector, 0);
                            nameView.setEnabled(true);
                        }
                    });
                }
            }
        }
    }

    /**
     * Background resource for the non-spam status bar: a colour in display mode 2 and a drawable
     * otherwise. setBackgroundResource accepts either kind.
     */
    private int getLayerPrimaryColor() {
        return displayMode == 2 ? R.color.C1_H3 : R.drawable.green_shade_bg;
    }

    private void updateTagPrivacyVisibility() {
        if (tagPrivacyView != null) {
            if (displayMode == 2) {
                tagPrivacyView.setVisibility(VISIBLE);
            } else {
                tagPrivacyView.setVisibility(GONE);
            }
        }
    }

    /**
     * Does nothing while the activity is missing or finishing.
     */
    public void refreshStatusBarColor() {
        if (statusBarView != null && activity != null && !activity.isFinishing()) {
            if (isSpam()) {
                statusBarView.setBackgroundResource(R.drawable.main_red_header_bg);
            } else if (TagManager.getInstance().isSpamTag(type)) {
                if (!TextUtils.isEmpty(contactId) && !isNumberStored()) {
                    statusBarView.setBackgroundResource(getLayerPrimaryColor());
                } else {
                    statusBarView.setBackgroundResource(R.drawable.main_red_header_bg);
                }
            } else {
                statusBarView.setBackgroundResource(getLayerPrimaryColor());
            }
        }
    }

    /**
     * Spam flags only feed the head icon, the tag text and the status-bar colour, so only those
     * three are refreshed.
     */
    public void setSpamFlags(String spamFlags) {
        this.spamFlags = spamFlags;
        refreshHeadIcon();
        refreshTagText();
        refreshStatusBarColor();
    }

    /**
     * Only collapsing is handled. Passing the full negative offset to onOffsetChanged gives alpha
     * 1, which puts every view at its collapsed position; passing true does nothing.
     */
    public void setExpanded(boolean exp) {
        if (!exp) {
            onOffsetChanged(null, (0 - (int) mainOffset));
        }
    }

    void refreshTagText() {
        if (tagNameView != null) {
            // Tag details show for spam numbers, for non-contacts and for contacts whose number is
            // in the call database. Any other contact gets the add-tag prompt.
            if (isSpam() || TextUtils.isEmpty(contactId) || isNumberStored()) {
                // Priority: the tag type's name, then the free tag text, then the add-tag prompt
                // when there is no title or the number is a contact, else the identified label.
                // For example, no type, no tag, a title and no contact give the identified label.
                if (type > 0) {
                    String typeString = TagManager.getInstance().getTagName(type);
                    tagNameView.setText(typeString);
                } else if (!TextUtils.isEmpty(tag)) {
                    tagNameView.setText(tag);
                } else if (TextUtils.isEmpty(title) || !TextUtils.isEmpty(contactId)) {
                    tagNameView.setText("+ " + getContext().getString(R.string.detail_add_tag));
                } else {
                    tagNameView.setText(R.string.main_filter_identified);
                }
                if (isSpam() || TagManager.getInstance().isSpamTag(type)) {
                    tagNameView.setTextColor(ContextCompat.getColor(getContext(), R.color.C3_H1));
                } else {
                    tagNameView.setTextColor(ContextCompat.getColor(getContext(), R.color.num_detail_add_tag_normal));
                }
            } else {
                tagNameView.setText("+ " + getContext().getString(R.string.detail_add_tag));
                tagNameView.setTextColor(ContextCompat.getColor(getContext(), R.color.num_detail_add_tag_normal));
            }
        }
    }

    /**
     * True when any number's flag is 1, for example "001". Null or empty flags mean no spam.
     */
    private boolean isSpam() {
        return !TextUtils.isEmpty(spamFlags) && spamFlags.indexOf("1") != -1;
    }

    void refreshHeadIcon() {
        if (headIcon != null) {
            AppLogger.d("muqi", "tag:"+tag+",type:"+type+",title:"+title);
            // A non-numeric contactId makes parseInt throw NumberFormatException; the catch prints
            // it and leaves the icon as it was.
            try {
                if (isSpam()) {
                    headIcon.setCommonImageResource(R.drawable.icon_spam_header2);
                } else if (!TextUtils.isEmpty(contactId)) {
                    // If the contact photo fails to load, the head falls back to the same default
                    // as a non-contact.
                    HeadImageLoader.loadContactHead(headIcon, Integer.parseInt(contactId), null, new HeadImageLoader.HeadLoadCallback() {
                        @Override
                        public void onHeadLoadFailed() {
                            setHeadDefaultValue();
                        }
                    });
                } else {
                    setHeadDefaultValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Default head: the privacy image in mode 2, and the unknown image when there is no tag, title
     * or type. A type above 0 takes that type's icon from TagManager.tagIcons; otherwise the
     * number is titled or freely tagged and gets its own image.
     */
    private void setHeadDefaultValue() {
        if (displayMode == 2) {
            headIcon.setCommonImageResource(R.drawable.privacy_head_defaualt);
        } else if (TextUtils.isEmpty(tag) && TextUtils.isEmpty(title) && type <= 0) {
            headIcon.setCommonImageResource(R.drawable.icon_unknown_head2);
        } else {
            if (type > 0) {
                headIcon.setCommonImageResource(TagManager.tagIcons.get(type));
            } else {
                headIcon.setCommonImageResource(R.drawable.icon_while_header2);
            }
        }
    }

    /**
     * A contact with no name gives an empty string, even when a title exists.
     */
    public String getName() {
        if (!TextUtils.isEmpty(contactId)) {
            String name = ConversationUtils.getContactName(contactId);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        } else if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return "";
    }

    /**
     * The refreshes are posted to the view's handler, so nothing is refreshed while the view is
     * detached; contactId is still stored for later calls.
     */
    public void setContactId(String contactId) {
        this.contactId = contactId;
        if (getHandler() != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    refreshName();
                    refreshStatusBarColor();
                    refreshTagText();
                    refreshDigest();
                    refreshHeadIcon();
                }
            });
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdShowHelper.onViewAttached(this);
        initViews();
    }


    private void initViews() {
        if (!initialized) {
            toolbarHeight = getResources().getDimension(R.dimen.number_detail_toolbar_height);
            appBarHeight = getResources().getDimension(R.dimen.number_detail_appbar_height);
            autoRecordHeight = getResources().getDimension(R.dimen.number_detail_toolbar_autorecord);
            paddingTop = getResources().getDimension(R.dimen.tb_padding_top);
            // For example, an app bar of 200px, a toolbar of 56px and padding of 24px give a
            // mainOffset of 120px.
            mainOffset = appBarHeight - toolbarHeight - paddingTop;
            headFrame = findViewById(R.id.head_frame);
            headIcon = findViewById(R.id.head_img);
            autoRecordCorner = findViewById(R.id.auto_record_head_corner);
            nameView = findViewById(R.id.name_tv);
            tagNameView = findViewById(R.id.tag_name_tv);
            tagPrivacyView = findViewById(R.id.tag_privacy);
            divider = findViewById(R.id.divider);
            tagNameView.setOnClickListener(this);
            nameView.setOnClickListener(this);
            initialized = true;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tag_name_tv) {
            openAddTag();
        } else if (view.getId() == R.id.name_tv) {
            // Opens the title editor with one pair per event: the event's number, and its
            // phoneNumber field as the name. Nothing opens when there are no events.
            if (events != null && events.size() > 0) {
                ArrayList<String> phones = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < events.size(); i++) {
                    String phoneNumber = events.get(i).number;
                    String name = events.get(i).phoneNumber;
                    phones.add(phoneNumber);
                    names.add(name);
                }
                TitleEditDialog.start(activity, phones, names, "numpage");
            }
        }
    }

    /**
     * A mode change only affects the head, the privacy marker and the status-bar colour; the name
     * and tag text are not refreshed here.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        refreshHeadIcon();
        updateTagPrivacyVisibility();
        refreshStatusBarColor();
    }

    /**
     * Writes the new tag fields into the event at position, then puts the given spamFlags string
     * at the same index of the flags; for example, flags "010" with position 2 and "1" become
     * "011". An out-of-range position skips that step. The tag state is then taken again from the
     * first tagged event, which may not be the event just changed.
     */
    public void updateTagInfo(int position, String tagName, String tagNameSource, int tagType, String spamFlags, int identifySource, int extraType, int reportSource) {
        AppLogger.d("muqi", "onTagInfoChange" + "   mumu" + " type:" + extraType);
        if (events != null && position < events.size()) {
            events.get(position).tag = tagName;
            events.get(position).title = tagNameSource;
            events.get(position).tagType = tagType;
            events.get(position).identifySource = identifySource;
            events.get(position).extraType = extraType;
            events.get(position).reportSource = reportSource;
        }
        if (this.spamFlags != null && position < this.spamFlags.length()) {
            StringBuilder sb = new StringBuilder(this.spamFlags);
            sb.replace(position, position + 1, spamFlags);
            this.spamFlags = sb.toString();
        }
        loadFirstTagInfo();
        refreshHeadIcon();
        refreshTagText();
        refreshName();
        refreshDigest();
        refreshStatusBarColor();
    }

    public void openAddTag() {
        Intent intent = new Intent(getContext(), AddTagDetailActivity.class);
        // Numbers are joined with & for the add-tag screen; for example, {"123", "456"} gives
        // "123&456". Null numbers give an empty string.
        StringBuffer numberString = new StringBuffer();
        if (phoneNumbers != null) {
            int size = phoneNumbers.length;
            for (int i = 0; i < size; i++) {
                numberString.append(phoneNumbers[i]);
                if (i != size - 1) {
                    numberString.append("&");
                }
            }
        }
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, numberString.toString());
        intent.putExtra("category_name", "Numpage");
        getContext().startActivity(intent);
        // Logged as addtag when there was no tag state yet, and as edittag otherwise.
        if (type <= 0 && TextUtils.isEmpty(tag) && TextUtils.isEmpty(title)) {
            Analytics.sendEvent("numberpage", appendPrivacySuffix("addtag"), "view");
        } else {
            Analytics.sendEvent("numberpage", appendPrivacySuffix("edittag"),
                    "view"
            );
        }
    }

    /**
     * The digest view sits outside this layout and is passed in; without it, refreshDigest does
     * nothing.
     */
    public void setTagDigestView(TextView digestView) {
        this.tagDigestView = digestView;
    }

    public void refreshDigest() {
        if (tagDigestView != null) {
            tagDigestView.setTextSize(12);
            // Priority: a contact first, then a number reported by the user (reportSource or
            // identifySource equal to 1), then unknown when there is no tag state, else
            // identified.
            if (!TextUtils.isEmpty(contactId)) {
                tagDigestView.setText(R.string.number_detail_digest_bar_in_your_contact);
            } else if (reportSource == 1 || identifySource == 1) {
                tagDigestView.setText(R.string.number_detail_report_by_you);
            } else {
                if (type <= 0 && TextUtils.isEmpty(tag) && TextUtils.isEmpty(title)) {
                    tagDigestView.setText(R.string.number_detail_unknown);
                } else {
                    tagDigestView.setText(R.string.number_detail_digest_identified_by_renrelix);
                }
            }
        }
    }

    /**
     * Search entry point that uses no events. It calls initViews itself, because it may run before
     * attach. The tag name shows only when the search has a number, and forceRefresh makes
     * onOffsetChanged remeasure on every later call.
     */
    public void setInfo(SearchInfo searchInfo, int displayMode) {
        initViews();
        if (tagNameView != null) {
            if (!TextUtils.isEmpty(searchInfo.number)) {
                tagNameView.setText(searchInfo.tagName);
                tagNameView.setVisibility(VISIBLE);
                forceRefresh = true;
            } else {
                tagNameView.setVisibility(GONE);
            }
        }
        if (nameView != null) {
            if (!TextUtils.isEmpty(searchInfo.name)) {
                nameView.setText(searchInfo.name);
            } else {
                // Without a name, the formatted number is shown instead.
                nameView.setText(null);
                nameView.setText(PhoneNumberFormatter.format(searchInfo.number));
            }
        }
    }

    /**
     * initViews must have run first, because the measuring step uses nameView, tagNameView and
     * headFrame without null checks.
     */
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        AppLogger.d("muqi", "verticalOffset:" + verticalOffset);
        if (offsetBaseline == 0 || forceRefresh) {

            // Each view's travel runs from its expanded top to the toolbar's centre line, and is
            // stored as a ratio of mainOffset.
            offsetBaseline = nameView.getHeight();
            nameTop = nameView.getTop() + (offsetBaseline - toolbarHeight) / 2 - paddingTop;
            float tagY = tagNameView.getTop() + (offsetBaseline - toolbarHeight) / 2 - paddingTop;
            float headTop = headFrame.getY() + headFrame.getHeight() / 2.0F - toolbarHeight;

            nameOffsetRatio = nameTop / mainOffset;
            headOffsetRatio = headTop / mainOffset;
            tagOffsetRatio = tagY / mainOffset;
            AppLogger.d("muqi", "mMainOffset:" + mainOffset);
        }


        if (getHandler() != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // alpha is the collapsed fraction. For example, an offset of -60 with a
                    // mainOffset of 120 gives alpha 0.5, so the name, tag and head render at half
                    // scale and half opacity.
                    float alpha = -((float)verticalOffset) / mainOffset;
                    float invertedAlpha = 1 - alpha;
                    tagNameView.setScaleX(invertedAlpha);
                    tagNameView.setScaleY(invertedAlpha);
                    nameView.setScaleX(invertedAlpha);
                    nameView.setScaleY(invertedAlpha);

                    if (headFrame != null) {
                        headFrame.setScaleX(invertedAlpha);
                        headFrame.setScaleY(invertedAlpha);
                    }

                    if (headFrame != null) {
                        // The head hides once the scroll passes 16/54 of mainOffset; for example,
                        // more than about 35.6px when mainOffset is 120px.
                        if (-verticalOffset > mainOffset * 16 / 54) {
                            if (headFrame.getVisibility() != GONE) {
                                headFrame.setVisibility(GONE);
                            }
                        } else {
                            if (headFrame.getVisibility() != VISIBLE) {
                                headFrame.setVisibility(VISIBLE);
                            }
                        }
                    }
                    tagNameView.setAlpha(invertedAlpha);
                    nameView.setAlpha(invertedAlpha);

                    // Each view's Y is paddingTop plus alpha times its travel, and nameTop equals
                    // nameOffsetRatio times mainOffset. For example, nameTop 40 at alpha 0.5 gives
                    // paddingTop + 20.
                    nameView.setY(paddingTop + (alpha) * nameTop);
                    tagNameView.setY(paddingTop + (alpha) * tagOffsetRatio * mainOffset);

                    if (headFrame != null) {
                        int value = (int) paddingTop + (int) (alpha * headOffsetRatio * mainOffset);
                        headFrame.setY(value);
                    }
                }
            });
        }
    }

    public void setStatusBar(View statusBar) {
        statusBarView = statusBar;
    }

    /**
     * Shows the private-number header: it hides the digest and the tag, sets the private-number
     * text and makes the status bar red. An exception, such as one from a null status-bar view, is
     * printed and stops the remaining steps.
     */
    public void setPrivateMode(Activity activity) {
        initViews();
        try {
            if (tagDigestView != null){
                tagDigestView.setVisibility(GONE);
            }
            tagNameView.setVisibility(GONE);
            nameView.setText(R.string.private_number);
            statusBarView.setBackgroundResource(R.drawable.main_red_header_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
