/*
 * Starts a Glide bitmap load of an MMS image part and passes the result to a
 * ThumbnailViewCallback. The load is tied to the activity's lifecycle. setModel and setView let a
 * reused row point the same presenter at a new message before present is called again.
 */
package com.renrelix.smsui.mms;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.renrelix.smsui.messagelist.MessageViewHolder;
import com.renrelix.smsui.messagelist.ThumbnailViewCallback;

/**
 * Loads an MMS image part (its content Uri) with Glide and hands the bitmap to the row.
 */
public class MmsThumbnailPresenter {
    private final Activity activity;
    private MessageViewHolder view;
    private Object model;

    public MmsThumbnailPresenter(Activity activity, MessageViewHolder view, Object model) {
        this.activity = activity;
        this.view = view;
        this.model = model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public void setView(MessageViewHolder view) {
        this.view = view;
    }

    public void present(final ThumbnailViewCallback callback) {
        // Only a part Uri can be loaded; a null or Bitmap model makes present do nothing, so the
        // callback is never called.
        if (!(model instanceof Uri)) {
            return;
        }
        // A fresh target is made for each call, so the bitmap goes to the callback given here, not
        // to the view field.
        Glide.with(activity).load((Uri) model).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callback.onThumbnailLoaded(resource);
            }
        });
    }
}
