package com.renrelix.privacycall.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

/**
 * A page of the private call page that lists a cursor loader's rows; the loader is the page's
 * type. The page may colour the title bar; the title bar's right button is the page's while it is
 * shown.
 */
public abstract class BaseCursorLoaderFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    Activity activity;
    Context context;
    TitleBar titleBar;

    /**
     * Used as the loader id, so each page type keeps its own loader.
     */
    abstract int getPageType();

    /**
     * Colours the title bar for this page; returns whether it did.
     */
    public abstract boolean applyTitleColor();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        this.context = context;
        // A new title bar is built from the host activity each time the fragment attaches.
        this.titleBar = new TitleBar(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The colour and loading state are set before initLoader, because a loader with data
        // already may deliver its result at once.
        applyTitleColor();
        titleBar.showLoading();
        getLoaderManager().initLoader(getPageType(), null, this);
    }

    void reload() {
        // restartLoader drops the current load and queries again under the same id.
        getLoaderManager().restartLoader(getPageType(), null, this);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The right button belongs to the page shown. Hiding it and dropping its listener keeps
        // the next page from inheriting it.
        titleBar.getRightButton().setVisibility(View.GONE);
        titleBar.getRightButton().setOnClickListener(null);
    }
}
