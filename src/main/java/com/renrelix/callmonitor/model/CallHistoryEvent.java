package com.renrelix.callmonitor.model;

import android.text.TextUtils;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.util.ContactUtil;
import com.rensaza.phone.cloud.CloudCallInfo;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.request.FloatRequest;

/**
 * What the app knows of one number for the number pages: the tag, tag type and title kept in the
 * program's number table (histLocal when it has a row), whether the title names a person
 * (property 0) or a business (1), whether the user gave the title (identifySource 1) or marked the
 * tag (reportSource 1); optionally the contact's name and what the app's server reports of it.
 * Built off the main thread when withCloud is set, since that asks the server.
 */
public class CallHistoryEvent {
    /** the number normalized, as numbers are stored and compared */
    public String number;
    /** the number as given */
    public String phoneNumber;
    public String name;
    /** the stored tag type, -1 when none */
    public int type = -1;
    /**
     * The type clamped to 0 and up: 0 whenever type is below 1.
     */
    public int tagType;
    public String tag;
    public String title;
    public int property;
    public boolean histLocal;
    public int identifySource;
    public int extraType;
    public int reportSource;
    public String location;
    /** the number the location is worked out from */
    public String numberInfo;

    public CallHistoryEvent(String number, boolean withContact, boolean withCloud) {
        this.phoneNumber = number;
        String normalized = CallFormatter.normalizeNumber(number);
        // If normalizing yields nothing, the number as given is kept, so lookups still have a key.
        this.number = TextUtils.isEmpty(normalized) ? number : normalized;
        this.numberInfo = number;
        // Local data is read first, so the server only fills in what the number table lacks.
        loadLocal();
        if (withContact) {
            name = ContactUtil.getContactName(number);
        }
        if (withCloud && !TextUtils.isEmpty(number)) {
            loadCloud();
        }
        // This runs after the server answer, so a title from the server can also stand in for a
        // missing contact name.
        if (TextUtils.isEmpty(name)) {
            name = title;
        }
        // Example: the default -1, meaning no stored type, becomes 0.
        tagType = type > 0 ? type : 0;
        location = CallFormatter.getLocation(number);
    }

    private void loadLocal() {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        // Looked up by the normalized number.
        FantasticFour entry = BlockListManager.getInstance().find(number);
        if (entry != null) {
            histLocal = true;
            tag = entry.getTag();
            type = entry.getType() == null ? -1 : entry.getType();
            title = entry.getTitle();
            String identity = entry.getUserIdentity();
            if (!TextUtils.isEmpty(identity)) {
                try {
                    // A stored identity that is not a number counts as 0, a person.
                    property = Integer.parseInt(identity);
                } catch (NumberFormatException e) {
                    property = 0;
                }
                // identifySource is set only when an identity is stored; a title without one
                // leaves it 0.
                identifySource = TextUtils.isEmpty(title) ? 0 : 1;
            }
            reportSource = TextUtils.isEmpty(tag) ? 0 : 1;
        }
    }

    /**
     * Fills in what the local data lacks from the server's answer for the number.
     */
    private void loadCloud() {
        // The callback writes the answer into this array. It is read as soon as run() returns; if
        // the callback has not run by then, nothing is filled in.
        final CloudCallInfo[] answer = new CloudCallInfo[1];
        FloatRequest request = new FloatRequest(phoneNumber);
        request.callback = new FloatRequest.Callback() {
            @Override
            public void onResult(CloudCallInfo info) {
                answer[0] = info;
            }
        };
        request.run();
        CloudCallInfo info = answer[0];
        if (info == null) {
            return;
        }
        // The server's tag and type are used only when the local table had neither. Each is taken
        // only if the server has a value for it.
        if (type <= 0 && TextUtils.isEmpty(tag)) {
            if (info.type > 0) {
                type = info.type;
            }
            if (!TextUtils.isEmpty(info.tag)) {
                tag = info.tag;
            }
        }
        // A local title is never replaced.
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(info.title)) {
            title = info.title;
        }
    }
}
