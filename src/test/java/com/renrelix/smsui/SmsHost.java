package com.renrelix.smsui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.ListView;

import com.rensaza.callerid.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowTelephony;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the SMS tests: a plain SMS store answering the "sms" and "mms-sms"
 * authorities (messages, threads by address, conversations and a thread's messages), this app
 * made the default SMS app, and a wait for background work; and the app's own way to blacklist a
 * sender (its message screen's menu). Not a test itself.
 */
public class SmsHost extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the store and makes this app the default SMS app. */
    public static SmsHost install(Context context) {
        ProviderInfo info = new ProviderInfo();
        info.authority = "sms";
        SmsHost host = Robolectric.buildContentProvider(SmsHost.class).create(info).get();
        // The same instance answers both authorities, so threads, conversations and messages all
        // come from one database.
        ShadowContentResolver.registerProviderInternal("mms-sms", host);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        // These permissions are granted so the app's reads of messages and contacts succeed under
        // Robolectric.
        shadowOf((android.app.Application) context.getApplicationContext()).grantPermissions(
                android.Manifest.permission.READ_SMS, android.Manifest.permission.READ_CONTACTS);
        // a phone that handles SMS
        shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.telephony.messaging", true);
        android.telephony.TelephonyManager telephony = context.getSystemService(android.telephony.TelephonyManager.class);
        shadowOf(telephony).setIsSmsCapable(true);
        shadowOf(telephony).setDeviceSmsCapable(true);
        return host;
    }

    /** Runs the main looper until the condition holds (background tasks post their results). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The wait is bounded at 300 rounds of 10 ms, about 3 s of sleeping. The looper is idled
        // before every check so that results posted from background tasks get applied.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /** Taps the message screen's menu and the option in it (the options differ with the number). */
    public static void chooseFromMenu(Activity activity, String option) {
        activity.findViewById(R.id.more_img).performClick();
        ListView items = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            // Menu items are compared as strings, so the adapter must hold the option texts
            // themselves.
            if (option.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(option + " not in menu");
    }

    /** Blacklists the sender as the user does: Block in the menu of the message screen for the number. */
    public static void block(Context context, String number) {
        ActivityController<MessageListActivity> screen = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(context, MessageListActivity.class).putExtra("phonenumber", number)).setup();
        chooseFromMenu(screen.get(), context.getString(R.string.global_block));
        // The screen is torn down so it does not stay alive into the rest of the test.
        screen.pause().stop().destroy();
    }

    /**
     * The broadcast the phone sends the default SMS app for a received message: one GSM deliver
     * PDU, its text in UCS-2.
     */
    public static Intent deliverIntent(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                       // no SMSC address
        pdu.write(0x04);                       // SMS-DELIVER
        String digits = sender.replace("+", "");
        // The address length counts digits, not octets. For "+15550001111" that is 11.
        pdu.write(digits.length());
        // The type-of-address octet differs for numbers that start with "+".
        pdu.write(sender.startsWith("+") ? 0x91 : 0x81);
        // Digits are packed two per octet in swapped order. An odd count is padded with F, so
        // "15550001111" ends in "1F" and its first octet is 0x51.
        String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00);                       // protocol id
        pdu.write(0x08);                       // UCS-2
        byte[] timestamp = {0x42, 0x10, 0x10, 0x21, 0x00, 0x00, 0x00};
        pdu.write(timestamp, 0, timestamp.length);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The user data length is the number of UCS-2 octets, two per character: "Cheap loans"
        // gives 22. write() keeps only the low 8 bits, so bodies must stay within 127 characters.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        return intent;
    }

    /** Writes a message as the phone would have it, in its address's thread; returns its id. */
    public long addMessage(String address, String body, long date, int type) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("type", type);
        return ContentUris.parseId(insert(Uri.parse("content://sms"), values));
    }

    /** Writes the notice of an MMS not yet downloaded (PDU type 130) as the phone has it, dated in seconds. */
    public void addMmsNotice(String address, long dateSeconds) {
        ContentValues values = new ContentValues();
        values.put("thread_id", threadId(address));
        values.put("address", address);
        values.put("date", dateSeconds);
        db.insert("pdu", null, values);
        changed();
    }

    public int count(String selection, String... args) {
        // The selection is pasted into the SQL as it is, and its "?" placeholders take args.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sms" + (selection == null ? "" : " WHERE " + selection), args);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Override
    public boolean onCreate() {
        // This is an in-memory database, so every install() starts with an empty store.
        db = SQLiteDatabase.create(null);
        // Because address is UNIQUE there is one thread per exact address string. "+15550001111"
        // and "5550001111" get different threads.
        db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT UNIQUE)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, "
                + "body TEXT, date INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, type INTEGER, "
                + "status INTEGER DEFAULT -1, locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1)");
        db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, date INTEGER)");
        return true;
    }

    /**
     * This returns the address's thread, creating it on first use. Even a lookup can therefore add
     * a row.
     */
    private long threadId(String address) {
        Cursor cursor = db.rawQuery("SELECT _id FROM threads WHERE address = ?", new String[]{address});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("address", address);
        return db.insert("threads", null, values);
    }

    /**
     * Each side is parenthesised so that an OR in either one cannot leak into the other. If one
     * side is empty, the other is returned unchanged.
     */
    private static String and(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b;
        }
        return TextUtils.isEmpty(b) ? a : "(" + a + ") AND (" + b + ")";
    }

    /** The selection a content://sms URI stands for: its box and its message id. */
    private static String smsSelection(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String selection = null;
        for (String segment : segments) {
            if (TextUtils.isDigitsOnly(segment)) {
                selection = and(selection, "_id = " + segment);
            } else if (boxType(segment) > 0) {
                selection = and(selection, "type = " + boxType(segment));
            }
        }
        return selection;
    }

    private static int boxType(String box) {
        switch (box) {
            case "inbox": return Telephony.Sms.MESSAGE_TYPE_INBOX;
            case "sent": return Telephony.Sms.MESSAGE_TYPE_SENT;
            case "draft": return Telephony.Sms.MESSAGE_TYPE_DRAFT;
            case "outbox": return Telephony.Sms.MESSAGE_TYPE_OUTBOX;
            default: return 0;
        }
    }

    private static String columns(String[] projection) {
        return projection == null ? "*" : TextUtils.join(", ", projection);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String order = TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder;
        Cursor cursor;
        if ("sms".equals(uri.getAuthority())) {
            String where = and(smsSelection(uri), selection);
            cursor = db.rawQuery("SELECT " + columns(projection) + " FROM sms" + (where == null ? "" : " WHERE " + where) + order, selectionArgs);
        } else if ("threadID".equals(uri.getLastPathSegment())) {
            // Asking for a recipient's thread id creates the thread if it does not exist yet.
            cursor = db.rawQuery("SELECT " + threadId(uri.getQueryParameter("recipient")) + " AS _id", null);
        } else if (uri.getPathSegments().size() == 1) {
            // conversations: the newest message of each thread
            String inner = "SELECT * FROM sms WHERE _id IN (SELECT MAX(_id) FROM sms WHERE type != 3 GROUP BY thread_id)";
            cursor = db.rawQuery("SELECT " + columns(projection) + " FROM (" + inner + ")"
                    + (selection == null ? "" : " WHERE " + selection) + order, selectionArgs);
        } else {
            // conversations/<thread>: the thread's messages, SMS and received MMS notices, as rows of
            // the mixed SMS/MMS table
            long thread = Long.parseLong(uri.getLastPathSegment());
            // Both halves of the UNION ALL must have the same 18 columns in the sms table's column
            // order. Adding a column to sms breaks the MMS half. MMS dates are in seconds, so
            // normalized_date multiplies them by 1000 to match SMS milliseconds (1700 s becomes 1
            // 700 000).
            String inner = "SELECT 'sms' AS transport_type, *, date AS normalized_date, NULL AS sub, NULL AS m_type, "
                    + "NULL AS msg_box, NULL AS st, NULL AS m_size FROM sms WHERE type != 3 AND thread_id = " + thread
                    + " UNION ALL SELECT 'mms', _id, thread_id, address, NULL, date, 0, 0, NULL, NULL, 0, -1, date * 1000, "
                    + "NULL, 130, 1, 128, NULL FROM pdu WHERE thread_id = " + thread;
            cursor = db.rawQuery("SELECT " + columns(projection) + " FROM (" + inner + ")"
                    + (selection == null ? "" : " WHERE " + selection) + order, selectionArgs);
        }
        // as the platform's store: a cursor is told of any change under its authority
        cursor.setNotificationUri(getContext().getContentResolver(), Uri.parse("content://" + uri.getAuthority()));
        return cursor;
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(Uri.parse("content://sms"), null);
        getContext().getContentResolver().notifyChange(Uri.parse("content://mms-sms"), null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("type") && uri.getPathSegments().size() > 0) {
            row.put("type", boxType(uri.getPathSegments().get(0)));
        }
        if (!row.containsKey("thread_id")) {
            row.put("thread_id", threadId(row.getAsString("address")));
        }
        long id = db.insert("sms", null, row);
        changed();
        return ContentUris.withAppendedId(Uri.parse("content://sms"), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting through mms-sms changes nothing and reports 0 rows.
        if (!"sms".equals(uri.getAuthority())) {
            return 0;
        }
        int count = db.delete("sms", and(smsSelection(uri), selection), selectionArgs);
        changed();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("sms", values, and(smsSelection(uri), selection), selectionArgs);
        changed();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
