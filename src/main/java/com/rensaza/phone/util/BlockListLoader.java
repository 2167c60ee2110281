package com.rensaza.phone.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.executor.BackgroundExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads a list of the user's numbers off the main thread and hands it to its listeners on the main
 * thread: the category "blocklist" is the block list, "report" the numbers the user reported.
 */
public class BlockListLoader {

    /**
     * Told on the main thread when the list has been read.
     */
    public interface Listener {
        void onLoaded(List<FantasticFour> list);
    }

    private final String category;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile because cancel may be set on any thread, while it is read on the main thread.
     */
    private volatile boolean cancelled;

    public BlockListLoader(Context context, String category) {
        // The context is not kept.
        this.category = category;
    }

    /**
     * Starts the read; listeners added right after still get its result.
     */
    public void init() {
        // Clears an earlier cancel, so a loader can be started again. After close, its listeners
        // have to be added again.
        cancelled = false;
        BackgroundExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Any category other than "report", null included, reads the block list.
                final List<FantasticFour> list = "report".equals(category)
                        ? BlockListManager.getInstance().getReports()
                        : BlockListManager.getInstance().getBlockList();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery on the main thread, so a cancel made before the
                        // posted result runs drops it even though the read has finished.
                        if (!cancelled) {
                            // Copy-on-write, so a listener added or removed during delivery does
                            // not disturb this loop.
                            for (Listener listener : listeners) {
                                listener.onLoaded(list);
                            }
                        }
                    }
                });
            }
        });
    }

    public void addListener(Listener listener) {
        // A listener added twice is kept once, so it is told once per read.
        listeners.addIfAbsent(listener);
    }

    /**
     * A result still under way is dropped.
     */
    public void cancel() {
        cancelled = true;
    }

    public void close() {
        cancel();
        listeners.clear();
    }
}
