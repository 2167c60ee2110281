/*
 * Shows the contacts held by BlockListManager in a vertical RecyclerView list. onCreateView builds
 * the list and its layout manager, onActivityCreated creates a ContactAdapter through
 * refreshList(false), and onResume pushes the current contacts into that adapter through
 * refreshList(true). The adapter reports changes back through onDataChanged, which starts a
 * BlockListLoader whose listeners wrap this fragment. onDestroy releases the adapter.
 */
package com.rensaza.phone.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensaza.callerid.R;
import com.rensaza.phone.adapter.AdapterCallback;
import com.rensaza.phone.adapter.ContactAdapter;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.util.BlockListLoader;

import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class ContactListFragment extends BaseFragment implements AdapterCallback {

  /**
   * Argument key whose int value onCreate copies into columnCount.
   */
  private static final String ARG_COLUMN_COUNT = "column-count";
  private int columnIndex = 0;
  private int columnCount = 1;
  private ContactAdapter adapter;
  private RecyclerView recyclerView;
  private BlockListLoader blocklistLoader;
  private List<FantasticFour> contacts;


  /**
   * refreshList(false) builds a new adapter and attaches it; refreshList(true) only swaps data
   * into the existing adapter, so it depends on an earlier false call having set adapter. Nothing
   * happens while the activity is absent or finishing.
   */
  final void refreshList(boolean isUpdate) {
    if (getActivity() != null && !getActivity().isFinishing()) {
      BlockListManager blockManager = BlockListManager.getInstance();
      if (blockManager != null) {
        contacts = blockManager.getContacts();
        if (isUpdate) {
          adapter.setData(contacts);
        } else {
          adapter = new ContactAdapter(getActivity(), contacts);
          adapter.setCallback(this);
          recyclerView.setAdapter(adapter);
        }
      } else {
        // Even with no BlockListManager instance the list gets an adapter, built over null data,
        // so a later refreshList(true) has an adapter to call setData on.
        adapter = new ContactAdapter(getActivity(),
          null);
        recyclerView.setAdapter(adapter);
        adapter.setCallback(this);
      }
    }
  }

  /**
   * Each call creates a new loader for the "blocklist" source and initialises it before
   * registering a loaded listener and a changed listener, both wrapping this fragment.
   */
  private void loadBlocklist() {
    if (!getActivity().isFinishing()) {
      blocklistLoader = new BlockListLoader(getActivity(), "blocklist");
      blocklistLoader.init();
      blocklistLoader.addListener(new OnBlockListLoadedListener(this));
      blocklistLoader.addListener(new OnBlockListChangedListener(this));
    }
  }

  /**
   * Mandatory empty constructor for the fragment manager to instantiate the
   * fragment (e.g. upon screen orientation changes).
   */
  public ContactListFragment() {
  }

  @Override
  public void onDataChanged() {
    loadBlocklist();
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Runs after onCreateView, so recyclerView is already assigned when the first adapter is built
    // here.
    refreshList(false);
  }


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // When arguments exist but lack this key, Bundle.getInt returns 0, replacing the default of
      // 1.
      columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.blocklist_fragment_list,
      container, false);


    View fragmentRoot = view.findViewById(R.id.fragment_root);
    fragmentRoot.setBackgroundColor(Color.WHITE);

    // Set the adapter
    recyclerView = (RecyclerView) view.findViewById(R.id.scroll);
    LinearLayoutManager lm = new LinearLayoutManager(
      getActivity(),
      LinearLayoutManager.VERTICAL,
      false);
    recyclerView.setLayoutManager(lm);

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();


    // The null check covers a fragment destroyed before refreshList ever built an adapter; the
    // field is cleared after release.
    if (adapter != null) {
      adapter.release();
      adapter = null;
    }
  }


  @Override
  public void onDetach() {
    super.onDetach();
  }


  @Override
  public void onResume() {
    // Updates data in place; by this point onActivityCreated has already built the adapter that
    // setData needs.
    refreshList(true);
    super.onResume();
  }
}
