package com.renrelix.smsui.messagelist;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Shows the image a message links to once Glide has loaded it, if the row still shows that
 * message.
 */
class GlideLoadListener extends SimpleTarget<Bitmap> {
    private final MessageListCursorAdapter adapter;
    private final MessageViewHolder holder;
    private final String imageUrl;

    GlideLoadListener(MessageListCursorAdapter adapter, MessageViewHolder holder, String imageUrl) {
        this.adapter = adapter;
        this.holder = holder;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        // Rows are reused while Glide loads, so the image is shown only if the row's current
        // message body still contains the URL it was loaded for.
        if (holder.item != null && holder.item.body != null && holder.item.body.contains(imageUrl)) {
            holder.setImage(resource, imageUrl);
        }
    }
}
