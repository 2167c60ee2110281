/*
 * Feeds a SearchResultListener with the current search, its unlocked detail, what is known of its
 * number, and that number's calls. load reads SearchManager's current search on the caller's
 * thread. The other methods run their lookups on BackgroundExecutor. Only the call-log result is
 * posted back through the main-thread handler. Detail, phone-info and contact callbacks arrive on
 * the executor's thread, so the listener must move those to the UI thread itself.
 */
package com.renrelix.numdetail;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrelix.bean.event.ContactInfoEvent;
import com.renrelix.bean.vo.CallLogItem;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.callmonitor.model.CallHistoryEvent;
import com.renrelix.search.manager.SearchManager;
import com.renrelix.search.parser.SearchInfo;
import com.renrelix.util.ContactUtil;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.main.MainApplication;

import java.util.ArrayList;

/**
 * Loads the search page: the search shown (SearchManager's last), whether its result can be
 * checked at once (check type 0, it has a check key) or its owner must be asked (1), its unlocked
 * detail, what the local data, the contacts and the app's server know of the number, and the
 * number's calls.
 */
class NumSearchPresenter {
    private final SearchResultListener listener;
    /**
     * Bound to the main looper, so the call-log result reaches the listener on the UI thread, as
     * SearchResultListener promises for onCalllogLoaded.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    NumSearchPresenter(SearchResultListener listener) {
        this.listener = listener;
    }

    void load() {
        SearchInfo info = SearchManager.getInstance().getCurrent();
        listener.onSearchInfoLoaded(info);
        if (info != null) {
            // A search without a check key reports type 1 (its owner must be asked), and one with
            // a key reports type 0. forceAll is always false from here. For a null search the
            // listener gets only the null info.
            listener.onCheckTypeLoaded(TextUtils.isEmpty(info.checkKey) ? 1 : 0, false);
        }
    }

    void loadDetail(final String searchId) {
        checkDetail(searchId, null);
    }

    void checkDetail(final String searchId, final String checkKey) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The detail, which may be null, goes to the listener on the executor's thread; it
                // is not posted to the main thread.
                listener.onSearchDetailLoaded(SearchManager.getInstance().getDetail(searchId, checkKey));
            }
        });
    }

    void loadPhoneInfo(final String number, final String e164Number) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Phone info is reported before the contact lookup, so the listener gets it even
                // when no contact matches.
                listener.onPhoneInfoLoaded(new CallHistoryEvent(number, true, true));
                String name = ContactUtil.getContactName(number);
                if (!TextUtils.isEmpty(name)) {
                    // A contact event is sent only when the contacts hold a name. Without an e164
                    // number, the plain number is normalized to fill its place.
                    listener.onContactLoaded(new ContactInfoEvent(number,
                            TextUtils.isEmpty(e164Number) ? CallFormatter.normalizeNumber(number) : e164Number, name));
                }
            }
        });
    }

    void loadCalllogs(final String[] numbers) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Reuses NumDetailPresenter's call-log query with the application's content
                // resolver.
                final ArrayList<CallLogItem> list = NumDetailPresenter.loadCalllogs(
                        MainApplication.getInstance().getContentResolver(), numbers);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCalllogLoaded(list);
                    }
                });
            }
        });
    }
}
