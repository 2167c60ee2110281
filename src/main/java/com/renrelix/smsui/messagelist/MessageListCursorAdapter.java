/*
 * Binds each row of a message cursor to an incoming or outgoing bubble layout in a list. getView
 * positions the shared cursor, then reuses or inflates a view whose type comes from
 * getMessageDirection. It records the row position and calls bindView, which turns the row into a
 * cached MessageItem and runs a fixed sequence of bind steps on the MessageViewHolder kept in the
 * view's tag. changeCursor must receive an open cursor before any row is bound, because it builds
 * the column indices and item factory that getMessageItem reads. MMS rows also get thumbnail
 * loading, download status and attachment controls, and the scroll listener is told after every
 * data change or invalidation.
 */
package com.renrelix.smsui.messagelist;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.mms.config.MmsConfig;
import com.renrelix.callmonitor.util.PhoneNumberFormatter;
import com.renrelix.log.AppLogger;
import android.text.util.Linkify;
import com.renrelix.mmssmslib.data.ContactPhoto;
import com.renrelix.mmssmslib.provider.cursor.ColumnIndices;
import com.renrelix.contact.ContactInfo;
import com.renrelix.smsui.conversation.ConversationModel;
import com.renrelix.smsui.mms.MmsThumbnailPresenter;
import com.renrelix.smsui.mms.MmsUtils;
import com.renrelix.util.ContactCache;
import com.renrelix.util.TimeFormatUtil;
import com.rensaza.callerid.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is where individual messages are displayed.
 */
public class MessageListCursorAdapter extends BaseCursorAdapter<MessageItem> {

    /**
     * Used as the context for inflating, string lookups, Glide and system services, so it must be
     * non-null for the adapter's whole life.
     */
    public Activity activity;

    private static final Pattern IMAGE_URL_PATTERN = Pattern.compile(
            "\\b(https?:\\/\\/\\S+(?:png|jpe?g|gif)\\S*)\\b",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    MessageListCallback messageListCallback;
    ItemClickListener itemClickListener;
    /**
     * Null until changeCursor receives an open cursor; getMessageItem reads its column positions
     * on every bind.
     */
    private ColumnIndices columnIndices;
    private MessageItemFactory messageItemFactory;
    private boolean selectionMode;
    private ConversationModel conversationModel;
    private ListScrollListener changeListener;
    /**
     * Set by getView just before bindView, which copies it into the item's listPosition.
     */
    private int position;

    private boolean showCheckbox = false;
    /**
     * Keyed by the message id cast to int; bindMmsView shows the failed view for any id stored
     * here instead of loading its thumbnail.
     */
    SparseBooleanArray loadedIds = new SparseBooleanArray();

    public MessageListCursorAdapter(Activity activity) {
        super(activity, null);
        this.activity = activity;
    }

    /**
     * reset runs first so leftover state from a recycled view is cleared before the spinner is
     * shown and the size control is hidden.
     */
    private void showDownloading(MessageViewHolder holder) {
        holder.reset();
        holder.progress.setVisibility(View.VISIBLE);
        holder.progress.start();
        holder.sizeView.setVisibility(View.INVISIBLE);
        holder.statusLabel.setText(R.string.downloading);
    }

    private void bindTimestamp(MessageViewHolder holder, MessageItem message) {
        shouldShowTimestamp(message, mCursor.getPosition());
    }

    /**
     * Only bindView calls this, and only for items whose type is 130. It sets the bubble
     * background from the row direction, then picks the download UI from the item's status.
     */
    private void bindMmsStatus(final MessageViewHolder holder, final MessageItem message, Cursor cursor) {
        holder.setThumbnailVisible(false);
        holder.reset();
        // The timestamp is in seconds, so it is scaled to milliseconds before being formatted
        // relative to now.
        String expiry = activity.getString(R.string.mms_expires) + ": "
                + TimeFormatUtil.formatRelativeTime(message.getTimestampSeconds() * 1000L, System.currentTimeMillis());
        holder.expiryText.setText(expiry);
        if (getMessageDirection(cursor) == 0) {
            holder.bubbleView.setBackgroundResource(R.drawable.ic_message_incoming_bg);
        } else {
            holder.bubbleView.setBackgroundResource(R.drawable.ic_message_outgoing_bg);
        }
        // Statuses 0 and 128 show the spinner only when auto download is on and data is not
        // suspended. Otherwise they fall into default, as any other unlisted status does.
        switch (message.getMessageStatus()) {
            case 0:
            case 128: {
                final boolean autoDownload = MmsConfig.getInstance().isAutoDownloadEnabled();
                TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                boolean dataSuspended = manager.getDataState() == TelephonyManager.DATA_SUSPENDED;
                // Show downloading if the auto download preference is on and data is not suspended
                if (autoDownload && !dataSuspended) {
                    showDownloading(holder);
                    break;
                }
            }
            // otherwise falls through to the retrieve button
            default: {
                holder.reset();
                // Show the retrieve button
                String sizeText = activity.getString(R.string.message_size_label) + ": " +
                        String.valueOf((message.size + 1023) / 1024) + " "
                        +
                        activity.getString(R.string.kilobyte);
                holder.statusLabel.setText(sizeText);
                holder.progress.setVisibility(View.INVISIBLE);
                holder.sizeView.setVisibility(View.VISIBLE);
                // Tapping the size control hands this adapter, the holder and the item to
                // MmsSizeClickListener.
                holder.sizeView.setOnClickListener(new MmsSizeClickListener(this, holder, message));
                break;
            }
            case 129:
            case 136:
                showDownloading(holder);
                break;
        }
    }

    /**
     * Determine whether to show the timestamp
     */
    private boolean shouldShowTimestamp(MessageItem message, int position) {
        // The first row has no earlier message to compare with.
        if (position == 0)
            return true;

        final MessageItem previousMessageItem = getMessageItem((Cursor) getItem(position - 1));
        // getItem moved the shared cursor; bindView reads the current row from it again.
        mCursor.moveToPosition(position);
        // Always show timestamp if sender changes.
        if (isDifferentSender(message, previousMessageItem)) return true;

        if (message.getDirection() != previousMessageItem.getDirection()) {
            // show incoming/outgoing change.
            return true;
        } else {
            // Show the timestamp if the time between this message and previous
            // is more than 1 hour.
            return message.timestamp - previousMessageItem.timestamp >= 60 * 60 * 1000;
        }
    }


    /**
     * Returns false when either address is null or either message is MMS, so only two SMS with
     * non-null, unequal addresses count as a sender change.
     */
    private boolean isDifferentSender(MessageItem message, MessageItem previousMessageItem) {
        return message.address != null && previousMessageItem.address != null &&
                !message.address.equals(previousMessageItem.address) && !message.isMms() && !previousMessageItem.isMms();
    }

    /**
     * Returns the view type: 0 for the incoming layout, 1 for the outgoing layout.
     */
    private int getMessageDirection(Cursor cursor) {
        // Both branches map direction 0 or 1 to view type 0 and any other direction to 1, so the
        // result always lies in the range that getViewTypeCount allows.
        MessageItem message = getMessageItem(cursor);
        int direction = message.getDirection();

        if (message.isIncoming()) {
            return direction == 1 || direction == 0 ? 0 : 1;
        } else {
            return direction == 0 || direction == 1 ? 0 : 1;
        }
    }

    /**
     * Shows mms failed view
     *
     * @param holder view holder
     */
    private void bindMmsFailed(MessageViewHolder holder) {
        AppLogger.logError("MessageListCursorAdapter", "bindMmsFailed " + holder.item.getId());
        holder.mmsFailedView.setVisibility(View.VISIBLE);
        holder.attachmentView.setVisibility(View.GONE);
    }

    /**
     * Shows the message body with its subject
     *
     * @param holder view holder
     */
    private void bindBody(final MessageViewHolder holder, MessageItem message) {
        // Auto-linking is switched off here and Linkify runs after the text is built, so links are
        // added on top of the bold highlight spans.
        holder.bodyView.setAutoLinkMask(0);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String body = message.body;

        // Items of type 130 show no body; their download controls come from bindMmsStatus instead.
        if (message.type == 130) {
            holder.bodyView.setVisibility(View.GONE);
        } else {
            holder.bodyView.setVisibility(View.VISIBLE);
            String subject = MmsUtils.getSubjectText(activity, message.subject, body);
            if (!(TextUtils.isEmpty(subject))) {
                // The subject goes first, formatted through the inline_subject string, and the
                // body is appended after it, so highlight offsets count across both.
                builder.append(activity.getResources().getString(R.string.inline_subject, subject));
            }
            if (!TextUtils.isEmpty(body)) {
                builder.append(body);
            }
            if (message.highlightPattern != null) {
                // Every match of the item's highlight pattern in the combined text is made bold; a
                // null pattern means no highlighting.
                Matcher matcher = message.highlightPattern.matcher(builder.toString());
                while (matcher.find()) {
                    builder.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), 0);
                }
            }
            if (!TextUtils.isEmpty(builder)) {
                holder.bodyView.setText(builder);

                // The matcher runs on the view's text, which is the builder's content, so its
                // offsets can be used to slice the builder.
                Matcher matcher = IMAGE_URL_PATTERN.matcher(holder.bodyView.getText());
                if (matcher.find()) {
                    // Only the first image URL is loaded; group 1 starts the slice and the end of
                    // the whole match ends it.
                    final String imageUrl = builder.subSequence(matcher.start(1), matcher.end()).toString();

                    // Glide fetches the URL as a bitmap and passes it to GlideLoadListener along
                    // with this holder and the URL.
                    com.bumptech.glide.Glide.with(activity).load(imageUrl).asBitmap().into(new GlideLoadListener(this, holder, imageUrl));

                }

                Linkify.addLinks(holder.bodyView, Linkify.ALL);
            }
            // An empty subject and body leave the builder empty and hide the view.
            holder.bodyView.setVisibility(!TextUtils.isEmpty(builder) ?
                    View.VISIBLE : View.GONE);
            AppLogger.log("MessageListCursorAdapter", " mBodyTextView getVisibility :: " + holder.bodyView.getVisibility());
            holder.bodyView.setOnLongClickListener(new BodyLongClickListener(this, holder));
        }
    }

    private void bindStatus(MessageViewHolder holder, MessageItem message) {


        // Priority is sending first, then a non-empty statusText, then a failed MMS. Anything else
        // yields an empty string, which wipes text left over from a recycled view.
        String status = message.isSending() ? activity.getString(R.string.status_sending) :
                (message.statusText != null && !message.statusText.equals("")) ? message.statusText :
                        message.isMms() && message.isFailed() ? activity.getResources().getString(R.string.status_failed) : "";
        holder.statusView.setText(status);
    }

    /**
     * Bind the contact image to the thumbnail view
     */
    final void bindThumbnail(final MessageViewHolder holder, MessageItem message) {
        // Skipped while a download is pending, and also when the layout has no thumbnail view.
        if (!message.isDownloadPending()) {
            if (holder.thumbnail != null) {
                ContactPhoto imageData = ContactPhoto.fromAddress(message.address, true);
                // A sender image from ContactPhoto comes first. Otherwise the first recipient's
                // contact photo is used, then the default head.
                if (imageData.getDrawable(activity, null) != null) {
                    // Assumes any drawable ContactPhoto returns is a BitmapDrawable; another
                    // drawable type would throw ClassCastException here.
                    holder.thumbnail.setImageBitmap(((BitmapDrawable) imageData.getDrawable(activity, null)).getBitmap());
                } else if (holder.thumbnail != null) {
                    if (conversationModel != null) {
                        // Falls back to the contact of the conversation's first recipient, so the
                        // recipient list must not be empty once a model is set.
                        String recipientNumber = conversationModel.getRecipients().get(0).getNumber();
                        ContactInfo contactInfo = ContactCache.getInstance().lookup(PhoneNumberFormatter.format(recipientNumber));
                        if (contactInfo != null) {
                            ContactCache.loadContactImage(contactInfo, holder.thumbnail, null, null);
                        } else {
                            // With no cached contact, or no conversation model, the generic
                            // unknown-head image is used.
                            holder.thumbnail.setCommonImageResource(R.drawable.icon_unknown_head);
                        }
                    } else {
                        holder.thumbnail.setCommonImageResource(R.drawable.icon_unknown_head);
                    }
                }
            }
        }
    }

    /**
     * Attachment types 1 to 4 show the media area and return false; any other type hides it and
     * returns true.
     */
    final boolean hideUnsupportedAttachment(final MessageViewHolder holder, MessageItem message) {
        boolean attachmentHide = true;
        AppLogger.log("MessageListCursorAdapter", "hideUnSupportAttachment mAttachmentType " + message.attachmentType);
        switch (message.attachmentType) {
            case 1:
            case 2:
            case 3:
            case 4:
                holder.setMediaVisible(true);
                attachmentHide = false;
                break;
            default:
                holder.setMediaVisible(false);
                break;
        }

        return attachmentHide;
    }

    final void bindMmsView(final MessageViewHolder holder, MessageItem message) {
        // Incoming items get no thumbnail, and any pending load callback is dropped so a late load
        // cannot touch this recycled holder.
        if (message.isIncoming()) {
            holder.setThumbnailVisible(false);
            message.setLoadCallback(null);
            return;
        }
        if (message.attachmentType != 0) {
            AppLogger.log("MessageListCursorAdapter", "bindMmsView AttachmentType: " + message.attachmentType);
            if (holder.attachmentView == null) {
                // Clears the image when the holder has no attachment view.
                holder.setImage(null, null);
            }
            bindAttachmentClick(holder, message);
            bindPlaybackButton(holder, message);
        } else {
            holder.setThumbnailVisible(false);
        }

        holder.mmsFailedView.setVisibility(View.GONE);

        // A cancelled load, or an id already recorded in loadedIds, skips loading and shows the
        // failed view with the thumbnail visible.
        if (!message.loadCancelled && !loadedIds.get((int)message.id, false)) {
            if (message.thumbnailModel == null) {

                // With no thumbnail model yet, an MmsLoadCallback holding this adapter and the
                // holder is registered on the item instead of presenting now.
                message.setLoadCallback(new MmsLoadCallback(this, holder));

            } else {
                boolean hideAttachment = hideUnsupportedAttachment(holder, message);

                if (!hideAttachment) {
                    // Called from bindView, the presenter has just been set to null, so a new one
                    // is built for the current model; the else branch reuses a presenter with the
                    // new model and view.
                    if (holder.thumbnailPresenter == null) {
                        holder.thumbnailPresenter = new MmsThumbnailPresenter(activity,
                                holder, message.thumbnailModel);
                    } else {

                        holder.thumbnailPresenter.setModel(message.thumbnailModel);
                        holder.thumbnailPresenter.setView(holder);
                    }
                    if (holder.thumbnailCallback == null) {
                        // The callback is kept on the holder and pointed back at it on each bind,
                        // so one callback object serves every reuse of the view.
                        holder.thumbnailCallback = new ThumbnailViewCallback(holder);
                    } else {
                        holder.thumbnailCallback.setHolder(holder);
                    }
                    holder.thumbnailPresenter.present(holder.thumbnailCallback);

                }
            }
        } else {
            holder.setThumbnailVisible(true);
            bindMmsFailed(holder);
        }
    }

    final void bindDeliveryStatus(final MessageViewHolder holder, MessageItem message) {
        if (message.starred) {
            holder.starIcon.setVisibility(View.VISIBLE);

        } else {
            holder.starIcon.setVisibility(View.GONE);
        }
        // The failed icon shows for a failed MMS or any item whose delivery status is FAILED;
        // every other case hides it.
        if ((message.isMms() && message.isFailed())
                || (message.deliveryStatus == MessageItem.DeliveryStatus.FAILED)) {
            holder.failedIcon.setVisibility(View.VISIBLE);
        } else if (message.isIncoming() && message.deliveryStatus == MessageItem.DeliveryStatus.RECEIVED) {
            holder.failedIcon.setVisibility(View.GONE);
        } else {
            holder.failedIcon.setVisibility(View.GONE);
        }
    }

    final void bindExtras(final MessageViewHolder holder, MessageItem mmsItem) {

    }

    private void bindAttachmentClick(final MessageViewHolder holder, final MessageItem message) {
        if (holder.attachmentView != null) {
            // Types 1 and 2 make the holder handle both taps and long presses on the attachment.
            // Other types clear the tap listener so a recycled view stops reacting.
            switch (message.attachmentType) {
                case 1:
                case 2:
                    holder.attachmentView.setOnClickListener(holder);
                    holder.attachmentView.setOnLongClickListener(holder);
                    break;
                default:
                    holder.attachmentView.setOnClickListener(null);
                    break;
            }
        }
    }

    /**
     * Draw the play or pause button for the attachment
     *
     * @param holder view holder
     */
    private void bindPlaybackButton(final MessageViewHolder holder, MessageItem message) {
        // Assumes pauseButton exists whenever playButton does, since both are read without a
        // separate null check.
        if (holder.playButton != null) {
            AppLogger.log("message", " drawPlaybackButton mAttachmentType : " + message.attachmentType);
            // Types 2 and 4 show play, type 3 shows pause, and every other type hides both. The
            // item is stored as the visible button's tag for the holder's click handling.
            switch (message.attachmentType) {
                case 2:
                case 4:
                    holder.playButton.setTag(message);
                    holder.playButton.setOnClickListener(holder);
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.pauseButton.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.pauseButton.setTag(message);
                    holder.pauseButton.setOnClickListener(holder);
                    holder.pauseButton.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.GONE);
                    break;
                default:
                    holder.playButton.setVisibility(View.GONE);
                    holder.pauseButton.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Type and id come from the passed cursor, while the factory is handed mCursor. Both must rest
     * on the same row, which holds after getView or getItem has moved the shared cursor.
     */
    public MessageItem getMessageItem(Cursor cursor) {
        String type = cursor.getString(columnIndices.columnMsgType);
        long msgId = cursor.getLong(columnIndices.columnMsgId);
        return messageItemFactory.getCachedMessageItem(type, msgId, mCursor);
    }

    /**
     * The listener is told after every notifyDataSetChanged and notifyDataSetInvalidated.
     */
    public void setScrollListener(ListScrollListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Without a model, bindThumbnail falls back straight to the default head image.
     */
    public void setConversationModel(ConversationModel conversationModel) {
        this.conversationModel = conversationModel;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMessageListCallback(MessageListCallback callback) {
        this.messageListCallback = callback;
    }

    /**
     * Selection mode only toggles the selection icon in bindView; which items are selected comes
     * from isSelected.
     */
    @Override
    public boolean hasSelection() {
        return selectionMode;
    }

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The item's position comes from the field set in getView, not from the cursor, so
        // bindView must run through getView for it to be right.
        MessageItem message = getMessageItem(cursor);
        message.listPosition = position;

        MessageViewHolder holder = (MessageViewHolder) view.getTag();
        // Every holder field and listener is rewritten here because the view may be recycled from
        // another message.
        holder.setMediaVisible(true);
        holder.item = message;
        holder.context = activity;
        holder.listener = dataListener;
        holder.rootView.setOnClickListener(holder);
        holder.rootView.setOnLongClickListener(holder);
        holder.thumbnailPresenter = null;
        holder.bodyView.setOnClickListener(new ItemClickListener(this, message));
        // The contact thumbnail is bound only for incoming items or items that already have a
        // thumbnail model.
        boolean thumbnailVisible = message.isIncoming() || message.thumbnailModel != null;

        bindTimestamp(holder, message);
        bindStatus(holder, message);
        if (thumbnailVisible) {
            bindThumbnail(holder, message);
        }
        bindMmsView(holder, message);
        bindBody(holder, message);
        bindDeliveryStatus(holder, message);
        bindExtras(holder, message);
        // This runs after bindDeliveryStatus so its hiding of the star and failed icons wins for
        // type 130 items.
        if (message.type == 130) {
            bindMmsStatus(holder, message, cursor);
            holder.starIcon.setVisibility(View.GONE);
            holder.failedIcon.setVisibility(View.GONE);
        } else {
            // The layout may lack a bubble view, so it is checked for null; non-130 items never
            // show it.
            if(holder.bubbleView != null)
                holder.bubbleView.setVisibility(View.GONE);
        }
        if (hasSelection()) {
            holder.selectionIcon.setVisibility(View.VISIBLE);

            // The icon is reset in both states so a recycled view never keeps another row's
            // selection image.
            if (isSelected(message.id)) {
                holder.selectionIcon.setImageResource(R.drawable.ic_select);
            } else {
                holder.selectionIcon.setImageResource(R.drawable.ic_unselect);
            }

        } else {
            holder.selectionIcon.setVisibility(View.GONE);
        }
    }


    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // A null or closed cursor keeps the previous indices and factory, while the parent still
        // swaps the cursor.
        if (cursor != null && !cursor.isClosed()) {
            columnIndices = new ColumnIndices(cursor);
            messageItemFactory = new MessageItemFactory(activity,columnIndices, null, 50);
        }
        super.changeCursor(cursor);
    }

    @Override
    public int getItemViewType(int position) {
        // Moves the shared cursor to the position before reading its direction, so the result is
        // always 0 or 1 as ListView requires.
        return getMessageDirection((Cursor) getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rejects binding when the data is invalid or the row cannot be reached, instead of
        // showing a stale row.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        View v;
        if (convertView == null) {
            v = newView(activity, mCursor, parent);
        } else {
            MessageViewHolder viewHolder = (MessageViewHolder) convertView.getTag();
            // A holder marked recycled is never reused; a fresh view is inflated for this row
            // instead.
            if (viewHolder.recycled) {
                v = newView(activity, mCursor, parent);
            } else {
                v = convertView;
            }
        }
        // Must be set before bindView, which copies it into the message item.
        this.position = position;
        bindView(v, activity, mCursor);
        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two layouts newView inflates for directions 0 and 1.
        return 2;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The cursor must already rest on the row being inflated, as getView makes sure.
        final int messageDirection = getMessageDirection(cursor);

        LayoutInflater inflater = LayoutInflater.from(activity);

        View view = inflater.inflate(messageDirection == 0 ?
                R.layout.list_item_message_in : R.layout.list_item_message_out, parent, false);

        // The holder is stored as the view's tag, where bindView and getView look for it.
        MessageViewHolder holder = new MessageViewHolder(activity, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The listener is told only after the parent has updated its observers.
        super.notifyDataSetChanged();

        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Invalidation triggers the same onChanged call as a normal data change.
        super.notifyDataSetInvalidated();


        if (changeListener != null) {
            changeListener.onChanged();
        }
    }
}
