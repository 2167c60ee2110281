package com.renrelix.numdetail;

/**
 * Puts the calls the search page's call log list holds into its adapter, on the main thread.
 */
class LoadCalllogTask implements Runnable {
    private final NumSearchCalllogList list;

    LoadCalllogTask(NumSearchCalllogList list) {
        this.list = list;
    }

    @Override
    public void run() {
        // This may run on any thread; posting moves setData onto the view's thread.
        list.post(new Runnable() {
            @Override
            public void run() {
                if (list.calllogList != null) {
                    list.adapter.setData(list.calllogList);
                }
            }
        });
    }
}
