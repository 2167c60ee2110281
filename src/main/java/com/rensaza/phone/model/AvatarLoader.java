package com.rensaza.phone.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.widget.HeadIconView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Puts a picture into a HeadIconView off the main thread: the picture at url when one is given,
 * else the photo of the contact with the number. The view keeps its placeholder when there is none.
 */
public class AvatarLoader {

    /**
     * Told on the main thread when a load ends; avatar is null when no picture was found.
     */
    public interface Callback {
        void onAvatarLoaded(Bitmap avatar);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** Loads started before the last clear() are dropped when they end. */
    private static final AtomicInteger generation = new AtomicInteger();

    public static void load(final HeadIconView view, final String url, final String number, final Callback callback) {
        // The url wins over the number. The same key names both the cache entry and the view's
        // flag.
        final String key = !TextUtils.isEmpty(url) ? url : number;
        if (TextUtils.isEmpty(key)) {
            // With neither a url nor a number, the callback gets null at once, on the caller's
            // thread.
            if (callback != null) {
                callback.onAvatarLoaded(null);
            }
            return;
        }
        if (view != null) {
            // Marks the view before any load starts, so show() can tell that a result belongs to
            // an older key.
            view.setFlagKey(key);
        }
        Bitmap cached = ModelCache.getBitmap(key);
        if (cached != null) {
            // A cached picture is shown at once, on the calling thread, not posted.
            show(view, key, cached, callback);
            return;
        }
        // Taken before the work is queued. If clear() runs before the result arrives, the counter
        // has moved and the picture is not shown.
        final int started = generation.get();
        BackgroundExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = !TextUtils.isEmpty(url) ? download(url) : readContactPhoto(number, ContactsContract.PhoneLookup.PHOTO_URI);
                // Cached even when the result is dropped later. putBitmap skips null, so a failed
                // load is tried again next time.
                ModelCache.putBitmap(key, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started == generation.get()) {
                            show(view, key, bitmap, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as load().
     */
    public static void loadAvatar(HeadIconView view, String url, String number, Callback callback) {
        load(view, url, number, callback);
    }

    /**
     * Drops the loads still running; their pictures are not shown.
     */
    public static void clear() {
        generation.incrementAndGet();
        // The handler is shared, so this removes every posted show step still waiting, not only
        // those of one view.
        handler.removeCallbacksAndMessages(null);
    }

    static void show(HeadIconView view, String key, Bitmap bitmap, Callback callback) {
        // A view reused for another number in the meantime keeps its new picture.
        if (view != null && bitmap != null && key.equals(view.getFlagKey())) {
            view.setImageBitmap(bitmap);
        }
        if (callback != null) {
            callback.onAvatarLoaded(bitmap);
        }
    }

    /**
     * Gives null on any answer but 200, on an I/O failure, or when the data does not decode as a
     * picture.
     */
    static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10000 ms: each of connecting and reading may wait at most 10 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The photo of the contact with the number, read from the PhoneLookup column given (PHOTO_URI
     * or PHOTO_THUMBNAIL_URI), or null when there is none.
     */
    public static Bitmap readContactPhoto(String number, String column) {
        String photoUri = CallLogManager.queryContact(number, column);
        if (photoUri == null) {
            return null;
        }
        try {
            // Also reads the contact photo that PhoneLookup points at.
            InputStream in = MainApplication.getInstance().getContentResolver().openInputStream(Uri.parse(photoUri));
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
