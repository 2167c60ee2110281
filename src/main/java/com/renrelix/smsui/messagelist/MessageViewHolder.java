/*
 * Holds the views of one message row, looked up by id once when the holder is built, plus the
 * per-bind state (item, listener, presenter, callbacks) that is set later and replaced as the row
 * is reused. Taps and long presses all arrive through onClick and onLongClick. A tap on the row
 * itself goes to the listener. A tap on the image, play or pause button opens the Uri that
 * setImage stored in the image view's tag, or otherwise the item's thumbnailModel.
 * GlideLoadListener, MmsLoadCallback and ThumbnailViewCallback write into this holder once their
 * loads finish.
 */
package com.renrelix.smsui.messagelist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelix.smsui.mms.MmsThumbnailPresenter;
import com.rensaza.callerid.R;
import com.rensaza.phone.widget.HeadIconView;
import com.rensaza.phone.widget.MaterialProgressBar;

/**
 * The views of one message row. A tap on the row goes to the data listener (selection in batch
 * mode), a long press too; a tap on an image or its play button opens it.
 */
public class MessageViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final View rootView;
    public final TextView bodyView;
    public final TextView statusView;
    public final HeadIconView thumbnail;
    public final ImageView attachmentView;
    public final View playButton;
    public final View pauseButton;
    public final View mmsFailedView;
    public final View bubbleView;
    public final MaterialProgressBar progress;
    public final View sizeView;
    public final TextView statusLabel;
    public final TextView expiryText;
    public final ImageView starIcon;
    public final ImageView failedIcon;
    public final ImageView selectionIcon;

    /**
     * The message the row shows right now; GlideLoadListener and MmsLoadCallback check it so that
     * a late result for a reused row is dropped.
     */
    public MessageItem item;
    public Activity context;
    public DataListener<MessageItem> listener;
    public MmsThumbnailPresenter thumbnailPresenter;
    public ThumbnailViewCallback thumbnailCallback;
    public boolean recycled;

    public MessageViewHolder(Activity context, View view) {
        this.context = context;
        rootView = view;
        bodyView = (TextView) view.findViewById(R.id.message_body);
        statusView = (TextView) view.findViewById(R.id.message_status);
        thumbnail = (HeadIconView) view.findViewById(R.id.message_thumbnail);
        attachmentView = (ImageView) view.findViewById(R.id.message_attachment);
        playButton = view.findViewById(R.id.message_play);
        pauseButton = view.findViewById(R.id.message_pause);
        mmsFailedView = view.findViewById(R.id.message_mms_failed);
        bubbleView = view.findViewById(R.id.message_mms_bubble);
        progress = (MaterialProgressBar) view.findViewById(R.id.message_mms_progress);
        sizeView = view.findViewById(R.id.message_mms_size);
        statusLabel = (TextView) view.findViewById(R.id.message_mms_status);
        expiryText = (TextView) view.findViewById(R.id.message_mms_expiry);
        starIcon = (ImageView) view.findViewById(R.id.message_star);
        failedIcon = (ImageView) view.findViewById(R.id.message_failed);
        selectionIcon = (ImageView) view.findViewById(R.id.message_selection);
    }

    /**
     * Clears the MMS download state views.
     */
    public void reset() {
        progress.stop();
        progress.setVisibility(View.GONE);
        sizeView.setVisibility(View.GONE);
        statusLabel.setText("");
        expiryText.setText("");
        // findViewById gives null when the layout has no bubble view, so the bubble is only shown
        // again where it exists.
        if (bubbleView != null) {
            bubbleView.setVisibility(View.VISIBLE);
        }
    }

    public void setThumbnailVisible(boolean visible) {
        attachmentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike setThumbnailVisible, hiding here also hides the play and pause buttons, so no stale
     * media controls stay on a reused row.
     */
    public void setMediaVisible(boolean visible) {
        attachmentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the image (null hides it); url is where it came from, opened on a tap.
     */
    public void setImage(Bitmap bitmap, String url) {
        attachmentView.setImageBitmap(bitmap);
        // The tag is what onClick opens; ThumbnailViewCallback passes a null url, which makes a
        // tap fall back to the item's thumbnailModel.
        attachmentView.setTag(url);
        attachmentView.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == rootView) {
            if (listener != null) {
                listener.onItemClick(item);
            }
        } else if (v == attachmentView || v == playButton || v == pauseButton) {
            // A String tag wins, e.g. a url set by GlideLoadListener; otherwise an MMS image part
            // Uri from MmsParts is used; anything else gives null and nothing is started.
            Uri uri = attachmentView.getTag() instanceof String ? Uri.parse((String) attachmentView.getTag())
                    : item.thumbnailModel instanceof Uri ? (Uri) item.thumbnailModel : null;
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Lets the viewing app read a content Uri such as an MMS part, which it could not
                // open by itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onItemLongClick(item);
            // Returning true consumes the long press so no click follows; without a listener false
            // lets the system handle it.
            return true;
        }
        return false;
    }
}
