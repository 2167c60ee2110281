package com.renrelix.search.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.search.parser.SearchDetail;
import com.renrelix.search.parser.SearchInfo;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's number searches: the one shown last, each by its id, and what goes to the app's
 * server about them (a result to report, a request to the owner of a locked number).
 */
public class SearchManager {

    /**
     * Told on a background thread whether the request went out.
     */
    public interface AskListener {
        void onAskResult(boolean success);
    }

    private static SearchManager instance;

    private final Map<String, SearchInfo> searches = new HashMap<String, SearchInfo>();
    private SearchInfo current;

    /**
     * Created on first use. Synchronized so concurrent first calls share one instance.
     */
    public static synchronized SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    /**
     * The search a notification or a search screen hands over in a bundle: "search_id",
     * "number" (empty while locked), "tail4", "name", "tag", "carrier", "location", "check_key",
     * "source", "need_report".
     */
    public SearchInfo fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        SearchInfo info = new SearchInfo();
        info.number = bundle.getString("number", "");
        // The id defaults to the number, so an unlocked search without an id is keyed by its
        // number. With neither, there is no search and null is returned.
        info.searchId = bundle.getString("search_id", info.number);
        if (TextUtils.isEmpty(info.searchId)) {
            return null;
        }
        // Normalized only when known. A locked search keeps an empty e164Number.
        info.e164Number = TextUtils.isEmpty(info.number) ? "" : CallFormatter.normalizeNumber(info.number);
        String digits = info.number.replaceAll("[^0-9]", "");
        // For example, "+1 555-123-4567" has the digits 15551234567, so tail4 is 4567. With fewer
        // than 4 digits, as while locked, the bundle's tail4 is used.
        info.tail4 = digits.length() >= 4 ? digits.substring(digits.length() - 4) : bundle.getString("tail4");
        // A locked search shows "****" followed by tail4, as in "****4567". A missing tail4 leaves
        // just "****".
        info.displayNumber = TextUtils.isEmpty(info.number) ? "****" + (info.tail4 == null ? "" : info.tail4)
                : CallFormatter.format(info.number);
        info.name = bundle.getString("name");
        info.tagName = bundle.getString("tag");
        info.carrier = bundle.getString("carrier", "");
        info.location = bundle.getString("location");
        info.checkKey = bundle.getString("check_key");
        info.source = bundle.getInt("source", 0);
        info.needReport = bundle.getBoolean("need_report", false);
        return info;
    }

    /**
     * Keeps the search and makes it the one shown.
     */
    public synchronized void update(SearchInfo info) {
        if (info == null) {
            return;
        }
        SearchInfo known = searches.get(info.searchId);
        // A locked copy of a search already unlocked keeps the known number, so an update does not
        // lock it again. Every other field comes from the new copy.
        if (known != null && TextUtils.isEmpty(info.number) && !TextUtils.isEmpty(known.number)) {
            info.number = known.number;
            info.e164Number = known.e164Number;
        }
        searches.put(info.searchId, info);
        current = info;
    }

    public synchronized SearchInfo getCurrent() {
        return current;
    }

    /**
     * The unlocked result of a search, or null while its number is not known; a check key, when
     * given, must be the search's own.
     */
    public synchronized SearchDetail getDetail(String searchId, String checkKey) {
        SearchInfo info = searches.get(searchId);
        // A null checkKey skips the check. Any other value must equal the stored key exactly, so
        // an empty one fails against a null key.
        if (info == null || TextUtils.isEmpty(info.number)
                || (checkKey != null && !TextUtils.equals(checkKey, info.checkKey))) {
            return null;
        }
        // A new object is returned, so changing it does not alter the stored search.
        SearchDetail detail = new SearchDetail();
        detail.searchId = info.searchId;
        detail.number = info.number;
        detail.e164Number = info.e164Number;
        detail.name = info.name;
        detail.tagName = info.tagName;
        detail.carrier = info.carrier;
        detail.location = info.location;
        return detail;
    }

    /**
     * Reports what the search found of the number (its name and tag) to the app's server.
     */
    public void report(final SearchInfo info) {
        // A locked search is not reported, because its number is unknown.
        if (info == null || TextUtils.isEmpty(info.number)) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Sent on the executor's thread. Nothing reports the outcome back.
                ServerConfig.post("/api/number/tag", "number", info.number, "tag", info.tagName, "type", "0",
                        "name", info.name);
            }
        });
    }

    /**
     * Asks the owner of the locked number of the search, through the app's server, to show it.
     */
    public void ask(final String searchId, final AskListener listener) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A non-null answer from post counts as sent.
                boolean sent = ServerConfig.post("/api/search/ask", "search_id", searchId) != null;
                if (sent) {
                    // Locks the manager, because the synchronized methods guard searches.
                    synchronized (SearchManager.this) {
                        SearchInfo info = searches.get(searchId);
                        // The search may no longer be known. The listener is told either way.
                        if (info != null) {
                            info.asked = true;
                        }
                    }
                }
                if (listener != null) {
                    listener.onAskResult(sent);
                }
            }
        });
    }
}
