package com.renrelix.smsui.messagelist;

import android.graphics.Bitmap;

/**
 * Puts a loaded MMS image in the row it was loaded for.
 */
public class ThumbnailViewCallback {
    private MessageViewHolder holder;

    public ThumbnailViewCallback(MessageViewHolder holder) {
        this.holder = holder;
    }

    public void setHolder(MessageViewHolder holder) {
        this.holder = holder;
    }

    public void onThumbnailLoaded(Bitmap bitmap) {
        // A null url clears the tag, so a tap opens the item's part Uri instead.
        holder.setImage(bitmap, null);
    }
}
