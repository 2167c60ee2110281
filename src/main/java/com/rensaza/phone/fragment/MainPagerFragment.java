/*
 * Shows the call log from CallLogModel in a RecyclerView, with a progress bar while loading, an
 * optional hint header and an empty view inflated from a ViewStub. onCreate registers with
 * BlockListManager and EventDispatcher, and onDestroy removes both. onActivityCreated shows cached
 * logs or asks CallLogRepository to load when the model is idle. onContactAdded and onRefresh
 * switch to the UI thread through runnables holding this fragment. The adapter is shared state:
 * showEmptyView clears it, and loadCallLog or showHintIfNeeded recreate it.
 */
package com.rensaza.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.adapter.PhoneListAdapter;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.listener.CallLogListener;
import com.rensaza.phone.listener.CallLogRefreshListener;
import com.rensaza.phone.model.CallLogModel;
import com.rensaza.phone.model.CallLogRepository;
import com.rensaza.phone.model.EventDispatcher;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.widget.MaterialProgressBar;

import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class MainPagerFragment extends BaseFragment implements
  CallLogListener, CallLogRefreshListener {

  PhoneListAdapter adapter;
  /**
   * Set once createHintView runs, so the hint header is added at most once per fragment instance.
   */
  boolean hintShown = false;
  RecyclerView recyclerView;
  private boolean isEmptyShown;
  private ViewStub emptyStub;

  private MaterialProgressBar progressBar;
  private int scrollOffset = 0;

  /**
   * Inflates the hint header, marks it shown and increments the AppSettings hint count that
   * showHintIfNeeded keeps below 2. When AppSettings asks for a retry, the image is hidden and the
   * text switches to the retry string.
   */
  private View createHintView() {
    hintShown = true;
    AppSettings.increaseHintCount();
    View header = LayoutInflater.from(getActivity()).inflate(
      R.layout.work_hint,
      null
    );


    View imageContainer = header.findViewById(R.id.imgContainer);
    TextView text = (TextView) header.findViewById(R.id.mShow);


    if (AppSettings.shouldShowRetry()) {
      imageContainer.setVisibility(View.GONE);
      text.setText(R.string.try_agian);
    }
    header.setOnClickListener(new HintClickListener(this, imageContainer, text));


    text.setOnClickListener(new HintTextClickListener(this,imageContainer, text
    ));
    header.findViewById(R.id.mClosed).setOnClickListener(new HintCloseListener(this));
    return header;
  }


  /**
   * Does nothing before onCreateView has set recyclerView. With logs present, the hint is offered
   * before a new adapter is attached or an existing one is refreshed. With no logs, the empty view
   * shows only when no hint was added: for example, with hints enabled and a count of 0, the hint
   * header is shown over an empty list instead.
   */
  final void loadCallLog() {
    if (recyclerView != null) {
      hideProgress();

      if (CallLogModel.getInstance().getCallLogs().size() > 0) {
        hideEmptyView();
        if (adapter == null) {
          adapter = new PhoneListAdapter(
            getActivity()
          );
          adapter.setSource("callog");
          adapter.setData(CallLogModel.getInstance().getCallLogs());

          showHintIfNeeded();
          recyclerView.setAdapter(adapter);
        } else {
          showHintIfNeeded();
          adapter.refresh();
        }
      } else if (!showHintIfNeeded()) {
        showEmptyView();
      }
    }
  }


  /**
   * Returns true only when it adds the header: hints enabled, fewer than 2 shown so far and none
   * on this instance. For example, a count of 1 with hintShown false adds the header, while a
   * count of 2 returns false. It builds the adapter itself when needed, so the header can appear
   * over an empty call log.
   */
  private boolean showHintIfNeeded() {
    if (!AppSettings.isHintDisabled()
      && AppSettings.getHintCount() < 2
      && !hintShown) {
      if (adapter == null) {
        adapter = new PhoneListAdapter(
          getActivity()
        );
        adapter.setSource("callog");
        adapter.setData(CallLogModel
          .getInstance().getCallLogs());
        recyclerView.setAdapter(adapter);
      }


      adapter.addHeaderView(createHintView());
      return true;
    } else {
      return false;
    }
  }


  final void showEmptyView() {
    if (!isEmptyShown) {
      isEmptyShown = true;

      if (emptyStub == null) {
        // Looks the stub up in the activity's view tree rather than in this fragment's view.
        emptyStub = (ViewStub) getActivity().findViewById(R.id.mStub);
        if (emptyStub != null) {
          emptyStub.inflate();
        }
      }


      if (emptyStub != null) {
        emptyStub.setVisibility(View.VISIBLE);
      }

      // Dropping the adapter makes the next loadCallLog or showHintIfNeeded build a fresh one.
      adapter = null;
      if (recyclerView != null) {
        recyclerView.setAdapter(null);
      }
    }
  }


  private void hideEmptyView() {
    if (isEmptyShown) {
      isEmptyShown = false;
      if (emptyStub != null) {
        emptyStub.setVisibility(View.GONE);
      }
    }
  }


  private void showProgress() {
    if (progressBar != null) {
      progressBar.show();
    }
  }


  private void hideProgress() {
    if (progressBar != null) {
      progressBar.hide();
    }
  }


  @Override
  public void onContactAdded(FantasticFour contact) {
    // addCallLog runs on the caller's thread; the UI update is posted only when the model accepted
    // the contact and the fragment still has an activity.
    if (CallLogModel.getInstance().addCallLog(contact)
      && getActivity() != null) {
      getActivity().runOnUiThread(
        new CallLogAddRunnable(this)
      );
    }
  }


  @Override
  public void onListChanged(List<FantasticFour> calLogs) {

  }

  /**
   * Mandatory empty constructor for the fragment manager to instantiate the
   * fragment (e.g. upon screen orientation changes).
   */
  public MainPagerFragment() {
  }

  @Override
  public void onRefresh(boolean isSuccess) {
    // Failed refreshes leave a shown list unchanged; with no logs the spinner still gives way.
    if (getActivity() != null && (isSuccess || CallLogModel.getInstance().getCallLogs().size() == 0)) {
      getActivity().runOnUiThread(new CallLogRefreshRunnable(this));
    }
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
      LinearLayoutManager.VERTICAL, false));

    // Cached logs are shown straight away. Otherwise a load starts only when the model is idle, so
    // a load already in progress is not started again.
    if (AppSettings.isCallLogEnabled()) {
      if (CallLogModel.getInstance().getCallLogs().size() > 0) {
        loadCallLog();
      } else {
        if (CallLogModel.getInstance().getLoadState() == CallLogModel.STATE_IDLE) {
          CallLogRepository.getInstance().load();
        }
      }
    }

    recyclerView.setOnScrollListener(new CallLogScrollListener(this));
  }


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    BlockListManager.addListener(this);
    EventDispatcher.getInstance().addListener(this);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_main_listview,
      container, false);


    view.findViewById(R.id.fragment_root).setBackgroundColor(Color.WHITE);

    // Set the adapter
    recyclerView = (RecyclerView) view.findViewById(R.id.scroll);

    progressBar = (MaterialProgressBar) view.findViewById(R.id.bar);
    // The spinner shows by default and is hidden at once when the view is recreated over state
    // that already has content: a hint, logs or the empty view.
    showProgress();

    if (hintShown || CallLogModel.getInstance().getCallLogs().size() > 0 || isEmptyShown) {
      hideProgress();
    }

    return view;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    BlockListManager.removeListener(this);

    EventDispatcher.getInstance().removeListener(this);

    if (adapter != null) {
      adapter.release();
    }
  }


  @Override
  public void onDetach() {
    super.onDetach();
  }
}
