/*
 * Reads a contact's photo stream by contact id on the shared background executor and decodes it.
 * It then posts the result to the main thread through one static Handler. There the bitmap goes
 * into the view, or, when there is no bitmap, the optional callback runs.
 */
package com.renrelix.network;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.widget.HeadIconView;

import java.io.InputStream;

/**
 * Puts a contact's photo into a HeadIconView, read off the main thread; the callback hears on the
 * main thread when the contact has none.
 */
public class HeadImageLoader {

    public interface HeadLoadCallback {
        void onHeadLoadFailed();
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void loadContactHead(final HeadIconView view, final int contactId, final String url,
                                       final HeadLoadCallback callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap photo = null;
                try {
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(
                            MainApplication.getInstance().getContentResolver(), uri);
                    // A null stream means the contact has no photo; the bitmap stays null and the
                    // failure path runs.
                    if (in != null) {
                        photo = BitmapFactory.decodeStream(in);
                        // decodeStream returns null for data it cannot decode, which also ends in
                        // the failure path.
                        in.close();
                    }
                } catch (Exception e) {
                    // Any read error, such as missing contacts permission, is logged and counted
                    // as no photo.
                    e.printStackTrace();
                }
                final Bitmap bitmap = photo;
                // Views may only be touched on the main thread, so the result is posted back
                // there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no photo and a null callback, nothing happens and the view keeps
                        // what it showed before.
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else if (callback != null) {
                            callback.onHeadLoadFailed();
                        }
                    }
                });
            }
        });
    }
}
