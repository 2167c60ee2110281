/*
 * Base for the call pages. onAttach stores the host as T and the context before the view exists,
 * onCreateView inflates the subclass's layout, and onViewCreated passes the result to initViews.
 * Subclasses therefore only supply a layout id and the wiring.
 */
package com.renrelix.fakecall.incall.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of the fake call screen, hosted by an activity of type T: it inflates getLayoutId() and
 * hands the view to initViews.
 */
public abstract class BaseInCallFragment<T extends Activity> extends Fragment {

    public T activity;
    public Context context;
    public Fragment fragment;

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked through erasure, so a host of the wrong type is not caught here
        // but where a subclass uses activity as its concrete type.
        this.activity = (T) getActivity();
        this.context = context;
        this.fragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public View findView(View view, int id) {
        return view.findViewById(id);
    }
}
