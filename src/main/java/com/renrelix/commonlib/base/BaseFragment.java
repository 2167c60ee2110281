/*
 * Base fragment that inflates the layout given by getLayoutId, passes the created view to
 * initViews and calls loadData on every resume. onAttach caches the host activity and the context
 * before onCreateView runs, and inflation depends on that cached activity.
 */
package com.renrelix.commonlib.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment<T extends Activity> extends Fragment {

	public T activity;
	public Context context;

	public abstract void initViews(View view, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with no parent, so layout params declared on the layout's root tag are not
		// applied by the container.
		View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
		return view;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(View view, int id) {
		return (T) view.findViewById(id);
	}

	public abstract int getLayoutId();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (T) getActivity();
		this.context = context;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}
	
	public void loadData() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view, savedInstanceState);
	}
}
