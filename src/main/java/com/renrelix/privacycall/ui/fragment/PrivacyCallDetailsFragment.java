/*
 * Shows the details of one privacy contact number: name, avatar, tag and block state. It offers
 * actions to call, message, tag, save as a contact, block, open the call history, and copy, search
 * or share from a popup. The host's arguments are read in onCreateView, the views are filled from
 * them once, and a background NumberDetailsTask is started; refreshUI reloads through the caller
 * info loader when the page returns from the background. Colors are set in layers:
 * applyThemeColors lays the base, setBlockedState overrides it once block information arrives, and
 * blockedHighlight lets onHiddenChanged restore the matching color after the log page above it
 * closes.
 */
package com.renrelix.privacycall.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensaza.phone.fragment.BaseFragment;
import com.renrelix.caller.CallerInfoLoader;
import com.renrelix.caller.NumberInfo;
import com.renrelix.caller.NumberQuery;
import com.rensaza.phone.main.AddTagDetailActivity;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.callmonitor.helper.PhoneActions;
import com.renrelix.callmonitor.helper.TagManager;
import com.rensaza.phone.model.AvatarLoader;
import com.renrelix.privacycall.core.PrivacyNumberQuery;
import com.renrelix.privacycall.db.PrivacyContactDao;
import com.renrelix.util.AudioPlayerUtil;
import com.renrelix.util.ContactUtil;
import com.rensaza.phone.util.DensityUtil;
import com.renrelix.util.EventTracker;
import com.rensaza.phone.util.LogUtil;
import com.rensaza.phone.util.StatusBarUtil;
import com.rensaza.phone.widget.CustomDialog;
import com.rensaza.phone.widget.HeadIconView;
import com.rensaza.phone.widget.WhiteStrokeLinearLayout;
import com.rensaza.callerid.R;

/**
 * 隐私联系人电话详情Fragment
 */
public class PrivacyCallDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from the activity in onAttach. The cast throws ClassCastException if the activity does
     * not implement PrivacyCallHost.
     */
    protected PrivacyCallHost host;

    private View rootView;
    private View headerBackground;
    private HeadIconView headIcon;
    TextView nameText;
    TextView subtitleText;

    //call && tag
    private WhiteStrokeLinearLayout tagLayout;
    private ImageView tagIcon;
    private TextView tagText;
    private View callButton;
    private TextView numberText;
    TextView carrierText;
    private ImageView messageButton;
    private TextView tagActionText;

    //contact
    private View contactButton;
    private ImageView contactIcon;
    private TextView contactActionText;
    //block
    private View blockButton;
    ImageView blockIcon;
    TextView blockText;
    private TextView historyText;
    TextView callCountText;
    TextView moreButton;
    View moreContainer;

    String phoneNumber;
    private String numberTag;
    int numberType;
    String displayName;
    String formattedNumber;
    /**
     * Becomes true once readArguments has run, which happens in onCreateView before any click can
     * arrive.
     */
    boolean argumentsLoaded;

    /**
     * Created lazily by refreshUI and reused for every later reload.
     */
    private NumberQuery contactQuery;
    CustomDialog optionsDialog;


    /**
     * Captured in onAttach and kept for the fragment's life. onDestroy uses the saved context to
     * unregister the observer.
     */
    private Activity activity;
    Context context;

    /**
     * Set in onPause and cleared in onResume, so only a resume that follows a pause triggers a
     * refresh.
     */
    private boolean inBackground = false;
    private ContentObserver contactsObserver = new ContactsObserver(this, new Handler());
    /**
     * Records which color set setBlockedState applied last, so the toolbar and status bar can be
     * recolored to match when the page is shown again.
     */
    private boolean blockedHighlight = false;

    /**
     * Missing keys give null strings and 0 for number_type, as when the host had no number info.
     * formattedNumber is derived from phoneNumber and is used for the block and privacy lookups.
     */
    private void readArguments() {
        phoneNumber = getArguments().getString("phone_number");
        numberTag = getArguments().getString("number_tag");
        numberType = getArguments().getInt("number_type");
        displayName = getArguments().getString("display_name");

        formattedNumber = CallFormatter.formatNumber(phoneNumber);

        argumentsLoaded = true;
        LogUtil.log("Privacy_Call", "readArguments  mCurrentNumberTAG " + numberTag + " mCurrentNumberType " + numberType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = getContext();
        host = (PrivacyCallHost) getActivity();

        EventTracker.track("numpage" ,"display_privacy", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.c1, null);
        // Arguments must be read before updateViews, which fills every view from these fields.
        readArguments();
        // Passing true also delivers changes under descendant contact URIs. The observer stays
        // registered until onDestroy, not onDestroyView.
        getContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);

        bindViews();
        updateViews();

        LogUtil.log("Privacy_Call", " PrivacyCallDetailsFragment onCreateView >>> ");
        // Clears the title and takes over the host's shared header image as this page's menu
        // button. Its clicks arrive in onClick under the header image id and open the popup.
        host.setToolbarTitle("");
        host.getHeaderImage().setImageResource(R.drawable.ht);
        host.getHeaderImage().setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.getContentResolver().unregisterContentObserver(contactsObserver);
    }

    private void bindViews() {
        headerBackground = rootView.findViewById(R.id.dz);
        headIcon = (HeadIconView) rootView.findViewById(R.id.e1);
        nameText = (TextView) rootView.findViewById(R.id.e2);
        subtitleText = (TextView) rootView.findViewById(R.id.e3);
        tagLayout = (WhiteStrokeLinearLayout) rootView.findViewById(R.id.e4);
        tagIcon = (ImageView) rootView.findViewById(R.id.e5);
        tagText = (TextView) rootView.findViewById(R.id.e6);
        callButton = rootView.findViewById(R.id.e7);
        numberText = (TextView) rootView.findViewById(R.id.e9);
        carrierText = (TextView) rootView.findViewById(R.id.ea);
        messageButton = (ImageView) rootView.findViewById(R.id.eb);
        tagActionText = (TextView) rootView.findViewById(R.id.ed);
        contactButton = rootView.findViewById(R.id.ee);
        contactIcon = (ImageView) rootView.findViewById(R.id.ef);
        contactActionText = (TextView) rootView.findViewById(R.id.eg);
        blockButton = rootView.findViewById(R.id.eh);
        blockIcon = (ImageView) rootView.findViewById(R.id.ei);
        blockText = (TextView) rootView.findViewById(R.id.ej);
        historyText = (TextView) rootView.findViewById(R.id.ec);
        callCountText = (TextView) rootView.findViewById(R.id.e_);
        moreButton = (TextView) rootView.findViewById(R.id.jt);
        moreContainer = rootView.findViewById(R.id.js);

        callButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        tagActionText.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        blockButton.setOnClickListener(this);
        historyText.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * The dialog is built once and reused. The click listeners are looked up and set again on
     * every show, replacing the previous ones.
     */
    private void showOptionsDialog() {
        if (optionsDialog == null) {
            optionsDialog = new CustomDialog(activity, R.style.ks, R.layout.dg);
        }
        optionsDialog.show();

        TextView phoneCallTV = (TextView) optionsDialog.findViewById(R.id.h2);
        phoneCallTV.setOnClickListener(new DialogCallClickListener(this));

        TextView phoneBlockTV = (TextView) optionsDialog.findViewById(R.id.h1);
        phoneBlockTV.setOnClickListener(new DialogBlockClickListener(this));
    }

    private void updateViews() {
        numberText.setText(CallFormatter.formatForDisplay(phoneNumber));
        if(TextUtils.isEmpty(displayName)){
            nameText.setText(CallFormatter.formatForDisplay(phoneNumber));
        } else {
            nameText.setText(displayName);
        }
        if (ContactUtil.isContact(phoneNumber)) {
            contactActionText.setText(R.string.c5);
            contactIcon.setImageResource(R.drawable.j9);
        } else {
            contactActionText.setText(R.string.c7);
            contactIcon.setImageResource(R.drawable.fz);
        }

        updateTagUI(numberType, numberTag);
        applyThemeColors();

        // The subtitle stays hidden while the background task started on the next line runs.
        subtitleText.setVisibility(View.INVISIBLE);
        new NumberDetailsTask(this).execute();

        // The initial block label comes from the arguments only. updateBlockUI later replaces the
        // label and icon from the loaded caller info.
        if (AudioPlayerUtil.isBlocked(phoneNumber, formattedNumber, numberType)) {
            blockText.setText(R.string.j5);
        } else {
            blockText.setText(R.string.j3);
        }
    }

    /**
     * Example: type 0 with the tag text "work" shows that text without an icon and the edit label.
     * A positive type whose name TagManager does not know hides the tag area and shows the add
     * label.
     */
    private void updateTagUI(int tagType , String tag) {
        // 如果拦截标签是不为空，就显示拦截，否则判断默认标签是否存在
        if(tagType > 0) {
            String tagName = TagManager.getInstance().getTagName(tagType);
            if(!TextUtils.isEmpty(tagName)) {
                tagLayout.setVisibility(View.VISIBLE);
                Integer iconRes = TagManager.tagIcons.get(tagType);
                // The icon is shown only when tagIcons maps the type to a positive resource. The
                // text margin is switched along with it by showTagIcon or hideTagIcon.
                if (iconRes != null && iconRes > 0) {
                    tagIcon.setImageResource(iconRes);
                    showTagIcon();
                } else {
                    hideTagIcon();
                }
                tagText.setText(tagName);
                tagActionText.setText(R.string.c6);
            } else {
                tagLayout.setVisibility(View.INVISIBLE);
                tagActionText.setText(R.string.by);
            }
        } else {
            if(TextUtils.isEmpty(tag)) {
                tagLayout.setVisibility(View.INVISIBLE);
                tagActionText.setText(R.string.by);
            } else {
                tagLayout.setVisibility(View.VISIBLE);
                tagText.setText(tag);
                tagActionText.setText(R.string.c6);
                hideTagIcon();
            }
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        inBackground = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.log("Privacy_Call", " onResume isBackgroundBack " + inBackground);
        // The first resume after creation is skipped because updateViews already started loading.
        // A return from another screen, such as the tag editor opened from onClick, reloads the
        // data.
        if (inBackground) {
            refreshUI();
        }
        inBackground = false;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.log("Privacy_Call", " PrivacyCallDetailsFragment onHiddenChanged " + hidden + " mFormatPhoneNumber " + formattedNumber);
        // This runs when the log page added above is popped. The toolbar and status bar take the
        // unblocked or blocked color chosen by blockedHighlight. That recoloring happens only when
        // formattedNumber is non-empty and is not found as a privacy contact. The header image is
        // always set back to this page's icon and click handler.
        if (!hidden) {
            if (!TextUtils.isEmpty(formattedNumber) && !PrivacyContactDao.exists(formattedNumber)) {
                if (!blockedHighlight) {
                    StatusBarUtil.setColor(activity, -14705418);
                    host.setToolbarColor(-14705418);
                } else {
                    host.setToolbarColor(-433305);
                    StatusBarUtil.setColor(activity, -433305);
                }
            }
            host.setToolbarTitle("");
            host.getHeaderImage().setVisibility(View.VISIBLE);
            host.getHeaderImage().setImageResource(R.drawable.ht);
            host.getHeaderImage().setOnClickListener(this);
        }

    }

    final void refreshUI() {
        LogUtil.log("Privacy_Call", " asyncUpdateUI START >>>>");
        if (contactQuery == null) {
            // The query is keyed by both the raw and the formatted number.
            contactQuery = new PrivacyNumberQuery(phoneNumber, formattedNumber);
        }
        // The listener receives the loaded info, and the number and tag views are handed to the
        // loader along with it.
        CallerInfoLoader.getInstance().loadNumberInfo(new NumberInfoLoadListener(this),
                contactQuery,
                this.numberText,
                this.tagText);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.e7:
                PhoneActions.call(phoneNumber); // call
                EventTracker.track("numpage" , "callnumber_privacy", "");
                break;
            // Messaging is skipped when there is no number. The call button above dials without
            // that check.
            case R.id.eb: {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    PhoneActions.sendMessage(phoneNumber);
                    EventTracker.track("numpage" , "messagesent_privacy", "");
                }
            }
            break;
            case R.id.ec : {
                // Passing displayName makes the log page use the same title shown here.
                host.showLog(phoneNumber, displayName);
                EventTracker.track("numpage" , "numhistory_privacy", "view");
            }
            break;
            case R.id.eh: {
                // The toggle result is reported to BlockToggleListener, which holds this fragment.
                AudioPlayerUtil.toggleBlock(phoneNumber, formattedNumber, numberType, new BlockToggleListener(this));

                if (!argumentsLoaded) {
                    refreshUI();
                }
            }
            break;
            case R.id.ee: { //contact
                // An existing contact is opened for editing by its id; otherwise a new contact is
                // started with this number.
                if (ContactUtil.isContact(phoneNumber)) {
                    PhoneActions.editContact(ContactUtil.getContactId(phoneNumber));
                    EventTracker.track("numpage" , "editcontacts_privacy", "");
                } else {
                    PhoneActions.addContact(phoneNumber);
                    EventTracker.track("numpage" ,"addcontacts_privacy", "");
                }
            }
            break;
            case R.id.ed: {
                intent = new Intent(getContext(), AddTagDetailActivity.class);
                intent.putExtra("android.intent.extra.PHONE_NUMBER", phoneNumber);
                intent.putExtra("category_name", "numpage");
                // The number counts as untagged only when both the tag text is empty and the type
                // is 0 or below. For example, type 0 with tag "work" is reported as an edit.
                if(TextUtils.isEmpty(numberTag) && numberType <= 0) {
                    intent.putExtra("action_event", "addtag_privacy");
                } else {
                    intent.putExtra("action_event", "edittag_privacy");
                }
                startActivity(intent);
                if(TextUtils.isEmpty(numberTag) && numberType <= 0) {
                    EventTracker.track("numpage" ,"addtag_privacy", "view");
                } else {
                    EventTracker.track("numpage" , "edittag_privacy", "view");
                }
            }
            break;
            case R.id.er: {
                showMorePopup(context ,v);
            }
            break;
            case R.id.jt: {
                showOptionsDialog();
            }
            break;
            default:
                break;

        }
    }

    final void applyThemeColors() {
        // Resets to the base color before block information is known. setBlockedState overrides
        // these colors later.
        headerBackground.setBackgroundColor(context.getResources().getColor(R.color.d));
        host.setToolbarColor(activity.getResources().getColor(R.color.d));
        StatusBarUtil.setColor(activity, context.getResources().getColor(R.color.d));
        headIcon.setDefaultCenterBitmap(R.drawable.kq);
        AvatarLoader.load(headIcon, null, phoneNumber, new DefaultAvatarCallback(this));
    }

    private void showMorePopup(Context context ,View anchor) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.de, null);
        // -2 is WRAP_CONTENT for both width and height, and true makes the popup focusable.
        PopupWindow popupWindow = new PopupWindow(contentView, -2, -2, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new PopupTouchInterceptor(this));
        contentView.findViewById(R.id.p1).setOnClickListener(new CopyClickListener(this, context, popupWindow));
        contentView.findViewById(R.id.p2).setOnClickListener(new SearchClickListener(this, popupWindow));
        contentView.findViewById(R.id.p3).setOnClickListener(new ShareClickListener(this, popupWindow));
        Drawable background = getResources().getDrawable(R.drawable.a4);
        popupWindow.setBackgroundDrawable(background);
        // The popup is shifted 112dp to the left and 30dp up from the anchor's lower-left corner,
        // with both offsets converted to pixels for the device density.
        popupWindow.showAsDropDown(anchor, -DensityUtil.dpToPx(112.0f), -DensityUtil.dpToPx(30.0f));
    }

    /**
     * Redraws the tag with the type and tag loaded for the caller, using the same rules as the
     * initial fill.
     */
    void updateTagFromInfo(NumberInfo caller) {
        updateTagUI(caller.type, caller.tag);
    }

    void loadCallerName(String phoneNumber) {
        new CallerNameTask(this).execute(phoneNumber);
    }

    void updateBlockUI(NumberInfo caller) {
        LogUtil.log("Privacy_Call", " updateBlockAndUBlockUI isBlockCallLog " + caller.blockCallLog + " type : " + caller.type);

        // Example: with a block tag and whiteNumber true, the page still gets the blocked colors,
        // but the icon and label are the ones used when the number is not blocked.
        boolean showUnblock = caller.blockCallLog || TagManager.getInstance().isBlockTag(caller.type);
        if (showUnblock) {
            LogUtil.d("numberDetai", "isWhiteNumber:" + caller.whiteNumber);
            if (caller.whiteNumber) {
                blockIcon.setImageResource(R.drawable.j5);
                blockText.setText(R.string.j3);
            } else {
                blockIcon.setImageResource(R.drawable.g1);
                blockText.setText(R.string.j5);
            }
            setBlockedState(true);
        } else {
            blockIcon.setImageResource(R.drawable.j5);
            blockText.setText(R.string.j3);
            setBlockedState(false);
        }
    }

    /**
     * The blocked state clears the avatar bitmap and uses the default center image on white. The
     * unblocked state restores the other default image and reloads the avatar. Each branch records
     * its choice in blockedHighlight.
     */
    private void setBlockedState(boolean show) {
        if (show) {
            blockedHighlight = true;
            headerBackground.setBackgroundColor(-433305);
            headIcon.setDefaultCenterBitmap(R.drawable.g3);
            headIcon.setBackgroundColor(0xffffffff);
            headIcon.setImageBitmap(null);
            host.setToolbarColor(-433305);
            StatusBarUtil.setColor(activity, -433305);
        } else {
            blockedHighlight = false;
            headerBackground.setBackgroundColor(-14705418);
            StatusBarUtil.setColor(activity, -14705418);
            host.setToolbarColor(-14705418);
            headIcon.setDefaultCenterBitmap(R.drawable.g2);
            AvatarLoader.load(headIcon, null, phoneNumber, new UnblockedAvatarCallback(this));
        }
    }

    private void showTagIcon() {
        tagIcon.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams tagTextLP = (LinearLayout.LayoutParams) tagText.getLayoutParams();
        // With an icon the text sits 5dp from it; hideTagIcon widens the margin to 8dp when the
        // icon is gone.
        tagTextLP.leftMargin = DensityUtil.dpToPx(5.0f);
        tagText.setLayoutParams(tagTextLP);
    }

    private void hideTagIcon() {
        tagIcon.setVisibility(View.GONE);
        LinearLayout.LayoutParams tagTextLP = (LinearLayout.LayoutParams) tagText.getLayoutParams();
        tagTextLP.leftMargin = DensityUtil.dpToPx(8.0f);
        tagText.setLayoutParams(tagTextLP);
    }
}
