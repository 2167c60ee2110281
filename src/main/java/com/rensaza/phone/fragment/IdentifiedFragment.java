/*
 * Lists the numbers collected by IdentifiedManager, or an empty-state view when there are none.
 * The fragment registers as a manager listener in onCreate and unregisters in onDestroy, and
 * onDataChanged debounces updates through a Handler message delayed by 200 ms. updateList switches
 * between the RecyclerView with a PhoneListAdapter and an empty view inflated from a ViewStub.
 * showEmptyView drops the adapter, so the next non-empty update builds a new one.
 */
package com.rensaza.phone.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.adapter.PhoneListAdapter;
import com.rensaza.phone.identify.IdentifiedManager;
import com.rensaza.phone.listener.IdentifiedListener;

/**
 * A fragment representing a list of Items.
 */
public class IdentifiedFragment extends BaseFragment implements
  IdentifiedListener {

  private PhoneListAdapter adapter;
  private RecyclerView recyclerView;
  private boolean isEmptyShown;

  /**
   * Handler holding this fragment; it receives the delayed messages with what 4 from
   * checkIdentifiedData and what 5 from onDataChanged.
   */
  private Handler handler = new RefreshHandler(this);

  private ViewStub emptyStub;

  /**
   * Compared against 3 in checkIdentifiedData to decide whether another delayed check is
   * scheduled.
   */
  int retryCount = 0;


  /**
   * While the list is empty and retryCount is 3 or less, a message with what 4 is posted 500 ms
   * ahead. In every case the method ends by calling updateList.
   */
  final void checkIdentifiedData() {
    if (IdentifiedManager.getInstance().getIdentifiedList().size() > 0) {
      updateList();
    } else {
      if (retryCount > 3) {
        updateList();
      } else {
        // Check again later while the identified list is still empty
        handler.sendEmptyMessageDelayed(
          4,
          500L
        );
      }
    }

    updateList();
  }


  /**
   * Reuses the existing adapter through refresh when there is one; otherwise it creates a
   * PhoneListAdapter with source "identified" and mode 2, bound to the manager's list.
   */
  final void updateList() {
    if (IdentifiedManager.getInstance().getIdentifiedList().size() > 0) {
      hideEmptyView();
      if (recyclerView.getVisibility() != View.VISIBLE) {
        recyclerView.setVisibility(View.VISIBLE);
      }

      if (adapter == null) {
        adapter = new PhoneListAdapter(getActivity());
        adapter.setSource("identified");
        adapter.setMode(2);
        adapter.setData(IdentifiedManager.getInstance().getIdentifiedList());
        recyclerView.setAdapter(adapter);
      } else {
        adapter.refresh();
      }
    } else {
      showEmptyView();
    }
  }


  /**
   * Mandatory empty constructor for the fragment manager to instantiate the
   * fragment (e.g. upon screen orientation changes).
   */
  public IdentifiedFragment() {
  }

  @Override
  public void onDataChanged() {
    // Removing pending messages first collapses a burst of changes into one update, 200 ms after
    // the last change.
    handler.removeMessages(5);
    handler.sendEmptyMessageDelayed(5, 200L);
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    recyclerView.setLayoutManager(new LinearLayoutManager(
      getActivity(),
      LinearLayoutManager.VERTICAL,
      false
    ));

    recyclerView.setOnScrollListener(new IdentifiedScrollListener(this));

    updateList();


  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IdentifiedManager.getInstance().addListener(this);

  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_main_listview, container,
      false);


    view.findViewById(R.id.fragment_root).setBackgroundColor(Color.WHITE);

    // Set the adapter
    recyclerView = (RecyclerView) view.findViewById(R.id.scroll);

    return view;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();

    IdentifiedManager.getInstance().removeListener(this);


    if (adapter != null) {
      adapter.release();
    }
  }


  /**
   * Guarded by isEmptyShown, so repeated calls do nothing. The stub is inflated only the first
   * time; after inflation, setVisibility on the ViewStub is forwarded to the inflated view.
   * Clearing adapter and detaching it makes the next updateList build a fresh adapter.
   */
  private void showEmptyView() {
    if (!isEmptyShown) {
      isEmptyShown = true;
      if (emptyStub == null) {
        emptyStub = (ViewStub) getView().findViewById(R.id.mStub);

        if (emptyStub != null) {
          emptyStub.inflate();
          ((TextView) getView().findViewById(R.id.empty_view))
            .setText(R.string.no_identified);
        }
      }

      if (emptyStub != null) {
        emptyStub.setVisibility(View.VISIBLE);
      }
      if (getView() != null) {
        // The click listener is set again each time the empty view is shown, not only on first
        // inflation.
        getView().findViewById(R.id.empty_view)
          .setOnClickListener(new EmptyViewClickListener(this));
      }


      adapter = null;
      recyclerView.setAdapter(null);
    }
  }


  final void hideEmptyView() {
    if (isEmptyShown) {
      isEmptyShown = false;
      if (emptyStub != null) {
        emptyStub.setVisibility(View.GONE);
      }
    }
  }


  /**
   * Posts the refresh to the UI thread, so callers on other threads can use it; it is skipped once
   * the fragment has no activity.
   */
  final void postRefresh() {
    if (getActivity() != null) {
      getActivity().runOnUiThread(new IdentifiedRefreshRunnable(this));
    }
  }
}
