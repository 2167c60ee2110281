/*
 * Toolbar that shows the contact name or number of a conversation and offers a more-menu of block,
 * save, delete and not-spam actions. bind stores the conversation, number and activity, then
 * loadContactInfo classifies the address into contactType, which both updateTitle and
 * buildMenuOptions branch on. Contact changes arrive through the CallDatabase listener registered
 * in onFinishInflate and removed in onDetachedFromWindow; they reload the classification and post
 * a title refresh. A content observer on ConversationUtils.CONTENT_URI is added and removed
 * through registerObserver and unregisterObserver.
 */
package com.renrelix.smsui.messagelist;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrelix.contact.ContactInfo;
import com.renrelix.bean.event.ContactInfoEvent;
import com.renrelix.callmonitor.util.PhoneNumberFormatter;
import com.rensaza.phone.util.BlockRuleEngine;
import com.renrelix.component.ConfirmDialog;
import com.renrelix.component.ConfirmDialogBuilder;
import com.renrelix.util.ContactChangeListener;
import com.renrelix.db.CallDatabase;
import com.renrelix.mainpage.util.FilterMenu;
import com.renrelix.mmssmslib.util.DefaultSmsChecker;
import com.renrelix.mmssmslib.data.ContactNameResolver;
import com.renrelix.numdetail.TitleEditDialog;
import com.renrelix.permission.PermissionManager;
import com.renrelix.smsui.ConversationListFragment;
import com.renrelix.smsui.conversation.ConversationModel;
import com.renrelix.smsui.db.BlockListDao;
import com.rensaza.phone.util.Analytics;
import com.renrelix.util.ContactCache;
import com.renrelix.util.ConversationUtils;
import com.renrelix.log.AppLogger;
import com.rensaza.callerid.R;

public class MessageListHeader extends Toolbar implements View.OnClickListener, ContactChangeListener {
    public ConversationModel conversation;
    ContentObserver contentObserver;
    Activity activity;
    String address;
    /**
     * Application context taken at construction; strings, the content resolver and the default-app
     * and block checks all go through it.
     */
    Context context = getContext().getApplicationContext();
    HeaderCallback callBack;
    String normalizedAddress;
    // 1: saved contact, 2: other number, 3: number flagged as spam
    int contactType = 0;
    private TextView titleView;
    private ContactInfo contactInfo;

    public MessageListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The same array is passed to the listener so the chosen position maps back to the label that
     * was shown.
     */
    private void showMoreMenu(View anchor) {
        String[] menuOptions = buildMenuOptions();
        FilterMenu.show(anchor, menuOptions, new MoreMenuListener(this, menuOptions));
    }

    /**
     * As the default SMS app, the menu is dismissed and a delete confirmation is shown. Otherwise
     * the system is asked to make this app the default with request code 101, and the menu stays
     * open.
     */
    final void showDeleteDialog(PopupWindow menu) {
        if (DefaultSmsChecker.isDefaultSmsApp(this.context)) {
            menu.dismiss();
            ConfirmDialog dialog = new ConfirmDialogBuilder(getContext()).setTitle(R.string.delete_message_title).setMessage(R.string.delete_message_content2).setNegativeButton(R.string.notification_cancel, new DeleteCancelListener(this)).setPositiveButton(R.string.global_delete, new DeleteConfirmListener(this)).create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return;
        }
        DefaultSmsChecker.requestDefaultSmsApp(this.activity, 101);
        Analytics.track("sms_default", "smspage", "view");
    }

    final String getStringRes(int resId) {
        return this.context.getString(resId);
    }

    /**
     * Saved contacts show the resolved name with no edit icon and a disabled title, so the
     * title_edit click that opens TitleEditDialog cannot fire. Other numbers show the user title
     * from contactInfo when set, else the formatted number.
     */
    final void updateTitle() {
        if (this.contactType == 1) {
            String name = ContactNameResolver.getContactName(this.context, this.address);
            this.titleView.setText(name);
            this.titleView.setCompoundDrawables(null, null, null, null);
            this.titleView.setEnabled(false);
            ContactInfo c = ContactCache.getInstance().get(PhoneNumberFormatter.normalize(this.address));
            // Fills a cached entry whose name is empty with the resolved name and flags the
            // conversation list for refresh.
            if (c != null && TextUtils.isEmpty(c.contactName)) {
                c.contactName = name;
                ConversationListFragment.needsRefresh = true;
                return;
            }
            return;
        } else if (this.contactInfo == null || TextUtils.isEmpty(this.contactInfo.title)) {
            try {
                String number;
                // Prefers the first recipient's number and falls back to the bound address when it
                // is empty; any exception, such as an empty recipient list, leaves the title
                // unchanged.
                if (TextUtils.isEmpty(this.conversation.getRecipients().get(0).getNumber())) {
                    number = PhoneNumberFormatter.format(this.address);
                } else {
                    number = PhoneNumberFormatter.format(this.conversation.getRecipients().get(0).getNumber());
                }
                this.titleView.setText(number);
                this.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.title_edit_selector, 0);
                this.titleView.setEnabled(true);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            AppLogger.debug("tomas", "mComNumberInfoBean.title::" + this.contactInfo.title);
            this.titleView.setText(this.contactInfo.title);
            this.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.title_edit_selector, 0);
            this.titleView.setEnabled(true);
            return;
        }
    }

    /**
     * Replaces address with the first recipient's number when there is one, otherwise keeps the
     * number given to bind. Non-contacts are looked up in ContactCache by normalized number, then
     * through ContactCache.lookup.
     */
    private void loadContactInfo() {
        if (this.conversation.getRecipients().size() > 0) {
            this.address = this.conversation.getRecipients().get(0).getNumber();
        }
        this.normalizedAddress = PhoneNumberFormatter.normalize(this.address);
        if (ConversationUtils.isSavedContact(this.address)) {
            this.contactType = 1;
        } else {
            this.contactInfo = ContactCache.getInstance().get(PhoneNumberFormatter.normalize(this.address));
            if (this.contactInfo == null) {
                this.contactInfo = ContactCache.lookup(this.address);
            }
            // Type 3 needs both a found info and a spam number type; no info at all counts as an
            // other number (type 2).
            if (this.contactInfo == null || !BlockRuleEngine.getInstance().isSpamType(this.contactInfo.numberType)) {
                this.contactType = 2;
            } else {
                this.contactType = 3;
            }
        }
    }

    final void registerObserver() {
        // Without contacts permission no observer is registered. An existing observer is removed
        // first so at most one stays registered.
        if (PermissionManager.getInstance().hasContactsPermission(this.context)) {
            if (this.contentObserver != null) {
                unregisterObserver();
            }
            this.contentObserver = new ThreadContentObserver(this, new Handler());
            this.context.getContentResolver().registerContentObserver(ConversationUtils.CONTENT_URI, false, this.contentObserver);
        }
    }

    final void unregisterObserver() {
        if (this.contentObserver != null) {
            // Nulling the field makes repeat calls, such as the one from onDetachedFromWindow, do
            // nothing.
            this.context.getContentResolver().unregisterContentObserver(this.contentObserver);
            this.contentObserver = null;
        }
    }

    /**
     * Builds the labels by contactType: an unblocked other number (type 2) gives save contact,
     * block, delete; type 3 adds not spam, and type 1 drops save contact. Block turns into unblock
     * when the normalized address is in the block list. Any other type, including 0 before bind,
     * returns null.
     */
    private String[] buildMenuOptions() {
        String[] menuOptions = null;
        if (this.contactType == 1) {
            menuOptions = new String[2];
            if (BlockListDao.isBlocked(this.context, this.normalizedAddress)) {
                menuOptions[0] = this.context.getString(R.string.whost_after_call_unblock);
            } else {
                menuOptions[0] = this.context.getString(R.string.global_block);
            }
            menuOptions[1] = this.context.getString(R.string.global_delete);
        } else if (this.contactType == 2) {
            menuOptions = new String[3];
            menuOptions[0] = this.context.getString(R.string.detail_save_contact);
            if (BlockListDao.isBlocked(this.context, this.normalizedAddress)) {
                menuOptions[1] = this.context.getString(R.string.whost_after_call_unblock);
            } else {
                menuOptions[1] = this.context.getString(R.string.global_block);
            }
            menuOptions[2] = this.context.getString(R.string.global_delete);
        } else if (this.contactType == 3) {
            menuOptions = new String[4];
            menuOptions[0] = this.context.getString(R.string.detail_save_contact);
            if (BlockListDao.isBlocked(this.context, this.normalizedAddress)) {
                menuOptions[1] = this.context.getString(R.string.whost_after_call_unblock);
            } else {
                menuOptions[1] = this.context.getString(R.string.global_block);
            }
            menuOptions[2] = this.context.getString(R.string.global_delete);
            menuOptions[3] = this.context.getString(R.string.not_spam_text);
        }
        return menuOptions;
    }

    @Override
    public void onContactChanged(ContactInfoEvent cie) {
        // getHandler is non-null only while the view is attached, so events after detaching or
        // while the activity finishes are ignored.
        if (this.activity != null && !this.activity.isFinishing() && cie != null && super.getHandler() != null) {
            // Matches on either the raw number or the normalized one.
            if (TextUtils.equals(cie.phoneNumber, this.address) || TextUtils.equals(cie.formatNumber, this.normalizedAddress)) {
                if (this.contactInfo != null) {
                    this.contactInfo.title = cie.title;
                }
                loadContactInfo();
                // The refresh is posted to the view's handler so the title is updated on the UI
                // thread.
                super.getHandler().post(new RefreshTitleTask(this));
            }
        }
    }

    /**
     * Must run before the menu or title are used, since it sets conversation, address and
     * contactType.
     */
    public void bind(ConversationModel conversation, String number, Activity activity) {
        this.activity = activity;
        this.conversation = conversation;
        this.address = number;
        loadContactInfo();
        updateTitle();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more_img) {
            showMoreMenu(v);
        } else if (v.getId() == R.id.title_edit) {
            TitleEditDialog.start(this.activity, this.normalizedAddress, this.address, "smspage");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterObserver();
        CallDatabase.unregisterListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.more_img).setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.title_edit);
        this.titleView.setOnClickListener(this);
        this.titleView.requestFocus();
        this.titleView.setSelected(true);
        // Paired with the unregister call in onDetachedFromWindow.
        CallDatabase.registerListener(this);
    }

    public void setCallBack(HeaderCallback callBack) {
        this.callBack = callBack;
    }
}
