/*
 * Message compose bar with a text field, an emoji keyboard, a send button and, on dual-SIM
 * devices, a SIM selector. bind must be called before drafts are used or messages are sent,
 * because it sets the conversation, the draft source and the activity, restores the draft and
 * picks the SIM. The SIM is chosen per thread through AudioPlayer.getSimSlot, resolved to a
 * subscription id kept in currentSubId, and given to SmsSender. Saving a draft and sending both
 * require the app to be the default SMS app; otherwise they ask for that role with request code
 * 101 and log an analytics event instead.
 */
package com.renrelix.smsui.messagelist;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrelix.dualsim.DualSimManager;
import com.renrelix.emojicon.EmojiconBackspaceListener;
import com.renrelix.emojicon.EmojiconClickListener;
import com.renrelix.emojicon.EmojiconPopupBuilder;
import com.renrelix.emojicon.EmojiconsFragment;
import com.renrelix.emojicon.emoji.Emojicon;
import com.renrelix.log.AppLogger;
import android.telephony.PhoneNumberUtils;
import com.renrelix.mmssmslib.data.MessageDataSource;
import com.renrelix.mmssmslib.util.DefaultSmsChecker;
import com.renrelix.mmssmslib.transaction.SmsMessage;
import com.renrelix.mmssmslib.transaction.SmsSender;
import com.renrelix.smsui.ConversationTabCallbacks;
import com.renrelix.smsui.conversation.ConversationModel;
import com.renrelix.smsui.view.MessageEditText;
import com.rensaza.phone.util.Analytics;
import com.renrelix.util.AudioPlayer;
import com.rensaza.callerid.R;

import java.util.List;

public class ComposeView extends LinearLayout implements View.OnClickListener, EmojiconClickListener, EmojiconBackspaceListener, ConversationTabCallbacks {
    private Context appContext;
    ImageView emotionButton;
    private EmojiconPopupBuilder emotionKeyboard;
    private MessageEditText editText;
    private MessageDataSource draftManager;
    ImageView sendButton;
    private ConversationModel conversationInfo;
    private Activity activity;
    ImageView simButton;
    /**
     * -1 means no subscription is chosen; it stays -1 on single-SIM devices and before Android
     * 5.1.
     */
    int currentSubId = -1;

    public ComposeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.appContext = this.getContext().getApplicationContext();
    }

    /**
     * Maps a SIM slot to a subscription id. With exactly two active subscriptions and slot 0 or 1,
     * the slot indexes the list; otherwise the first entry is used, or -1 with none. -1 is returned
     * unchanged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    int resolveSubId(int slotId) {
        if (slotId != -1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) this.appContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // The list may be null when no subscription is active, and both branches below check
            // for that.
            List infoList = subscriptionManager.getActiveSubscriptionInfoList();
            SubscriptionInfo subInfo = null;
            // E.g. with two subscriptions, slot 1 picks the second entry; with three
            // subscriptions, slot 1 falls through to the first entry.
            if (infoList != null && infoList.size() == 2 && slotId < 2) {
                subInfo = (SubscriptionInfo) infoList.get(slotId);
            } else if (infoList != null && !infoList.isEmpty()) {
                subInfo = (SubscriptionInfo) infoList.get(0);
            }

            if (subInfo != null) {
                slotId = subInfo.getSubscriptionId();
            } else {
                slotId = -1;
            }
        }

        return slotId;
    }

    /**
     * Does nothing before bind. A stored draft is restored with the cursor placed at its end;
     * without one the field is cleared.
     */
    private void restoreDraft() {
        if (draftManager != null) {
            if (this.draftManager.hasDraft()) {
                String draft = this.draftManager.getDraft();
                this.editText.setText(draft);
                this.editText.setSelection(draft != null ? draft.length() : 0);
            } else {
                this.editText.setText("");
            }
        }

    }

    private void updateSimButton() {

        // SubscriptionManager needs API 22, so older devices never show the SIM button.
        if (DualSimManager.getInstance().isDualSim(this.getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            this.simButton.setVisibility(View.VISIBLE);
            // A stored slot of 1 selects SIM 2; any other value selects SIM 1 and slot 0. The tag
            // records the SIM number shown, 1 or 2.
            int simSlot = AudioPlayer.getSimSlot(this.appContext, String.valueOf(this.conversationInfo.getThreadId()));
            int slotId = 0;
            if (simSlot == 1) {
                this.simButton.setImageResource(R.drawable.simcard2);
                this.simButton.setTag(2);
                slotId = 1;
            } else {
                this.simButton.setImageResource(R.drawable.simcard);
                this.simButton.setTag(1);
            }

            this.currentSubId = this.resolveSubId(slotId);
            AppLogger.log("ComposeView", "initSendSimCard mCurrentSubId " + this.currentSubId + " slotId " + slotId);
        } else {
            this.simButton.setVisibility(View.GONE);
        }
    }

    /**
     * Three cases: empty text over an existing draft discards it, non-empty text that differs from
     * the stored draft (or with no draft) saves it, and anything else does nothing. Once a
     * conversation is set, draftManager is used without a null check.
     */
    public void saveDraft() {
        if (this.editText != null) {
            String text = this.editText.getText().toString();
            if (this.conversationInfo != null) {
                if (this.draftManager.hasDraft() && TextUtils.isEmpty(text)) {
                    if (!DefaultSmsChecker.isDefaultSmsApp(appContext)) {
                        DefaultSmsChecker.requestDefaultSmsApp(activity, 101);
                        Analytics.logEvent("sms_default", "smspage", "view");
                    } else {
                        this.draftManager.discardDraft();
                    }
                } else if (!TextUtils.isEmpty(text) && (!this.draftManager.hasDraft() || !text.equals(this.draftManager.getDraft()))) {
                    if (!DefaultSmsChecker.isDefaultSmsApp(appContext)) {
                        DefaultSmsChecker.requestDefaultSmsApp(activity, 101);
                        Analytics.logEvent("sms_default", "smspage", "view");
                    } else {
                        // The draft is stored against the first recipient's number.
                        String phoneNumber = this.conversationInfo.getRecipients().get(0).getNumber();
                        this.draftManager.saveDraft(text, phoneNumber);
                        AppLogger.log("ComposeView", " saveDraft " + "phoneNumber " + phoneNumber);
                    }
                }
            }
        }

    }

    @Override
    public void onEmojiconSelected(Emojicon emojicon) {
        EmojiconsFragment.input(this.editText, emojicon);
    }

    public void bind(ConversationModel conversationInfo, MessageDataSource draftManager, Activity activity) {
        this.conversationInfo = conversationInfo;
        this.draftManager = draftManager;
        this.activity = activity;
        this.restoreDraft();
        this.updateSimButton();
    }

    public void sendMessage() {
        // The whole send is skipped while AudioPlayer reports sending as blocked.
        if (!AudioPlayer.isSendBlocked()) {
            if (!DefaultSmsChecker.isDefaultSmsApp(appContext)) {
                DefaultSmsChecker.requestDefaultSmsApp(activity, 101);
                Analytics.logEvent("sms_default", "smspage", "view");
            } else {
                String text = this.editText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    Analytics.logEvent("smspage", "send", "");
                    String[] destinationAddresses = null;
                    if (this.conversationInfo != null) {
                        destinationAddresses = this.conversationInfo.getRecipients().getNumbers();
                        for (int i = 0; i < destinationAddresses.length; i++) {
                            // stripSeparators removes formatting, e.g. "(555) 123-4567" becomes
                            // "5551234567".
                            destinationAddresses[i] = PhoneNumberUtils.stripSeparators(destinationAddresses[i]);
                        }
                    }

                    if (destinationAddresses != null && destinationAddresses.length > 0) {
                        // The field is cleared before the message is handed to the sender.
                        this.editText.setText("");
                        AppLogger.log("ComposeView", " sendSms mCurrentSubId " + this.currentSubId);
                        SmsSender sender = new SmsSender(this.appContext, this.currentSubId);
                        SmsMessage message = new SmsMessage(text, destinationAddresses);
                        message.setType(0);
                        // This point is reached only with a conversation, since without one there
                        // are no addresses, so the thread id is always used here.
                        long conversationId = this.conversationInfo != null ? this.conversationInfo.getThreadId() : 0L;
                        if (!message.toString().equals("")) {
                            sender.send(message, conversationId);
                        }


                        // The draft source is told the text was sent, so the sent text is not left
                        // behind as a draft.
                        if (this.draftManager != null) {
                            this.draftManager.markSent();
                        }

                    }
                }
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Consumes back only when the emoji popup was showing and has just been hidden.
        boolean hidden = false;
        if (this.emotionKeyboard != null) {
            if (this.emotionKeyboard.isShowing()) {
                this.emotionKeyboard.setShowing(false);
                hidden = true;
            }
        }

        return hidden;
    }

    @Override
    public void onClick(View view) {
        // Only the send icon is handled; other views fall through and do nothing.
        switch (view.getId()) {
            case R.id.send_iv:
                this.sendMessage();
            default:
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View emojiconView) {
        EmojiconsFragment.backspace(this.editText);
    }

    @Override
    protected void onFinishInflate() {
        // Listeners are wired here. The text field allows up to 4 lines, capitalizes sentences and
        // turns off the fullscreen extract UI.
        super.onFinishInflate();
        this.simButton = (ImageView) this.findViewById(R.id.send_sim_iv);
        this.simButton.setOnClickListener(new SimCardClickListener(this));
        this.editText = (MessageEditText) this.findViewById(R.id.compose_reply_text);
        this.sendButton = (ImageView) this.findViewById(R.id.send_iv);
        this.sendButton.setOnClickListener(this);
        this.emotionButton = (ImageView) this.findViewById(R.id.emotion_iv);
        editText.setTextChangedListener(new ComposeTextChangedListener(this));
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setSingleLine(false);
        editText.setMaxLines(4);
        editText.setOnKeyListener(new ComposeKeyListener(this));
    }

    /**
     * Needs onFinishInflate to have run first, because editText and emotionButton are passed to
     * the keyboard.
     */
    public void setEmotionKeyboard(EmojiconPopupBuilder emotionKeyboard) {
        this.emotionKeyboard = emotionKeyboard;
        this.emotionKeyboard.setEditText(this.editText);
        this.emotionKeyboard.setEmotionButton(this.emotionButton);
        this.emotionKeyboard.setListener(new EmotionKeyboardListener(this));
    }

    /**
     * Moves the cursor to the end of the new text.
     */
    public void setText(String text) {
        this.editText.setText(text);
        this.editText.setSelection(this.editText.getText().length());
    }
}
