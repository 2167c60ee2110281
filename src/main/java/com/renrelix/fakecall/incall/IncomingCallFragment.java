/*
 * The fake incoming call page. initViews reads the task from the arguments, shows its caller and
 * starts the default ringtone. Answering stops the ring, hides the answer button and starts a
 * chronometer from zero. Declining finishes the host activity, and onDestroyView stops both
 * ringtone and chronometer so neither outlives the view.
 */
package com.renrelix.fakecall.incall;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.renrelix.fakecall.bean.FakeCallBean;
import com.renrelix.fakecall.incall.base.BaseInCallFragment;
import com.renrelix.fakecall.ui.FakeCallActivity;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.rensaza.callerid.R;

/**
 * The fake incoming call: rings with the phone's ringtone and shows the task's caller; answering
 * stops the ringing and counts the call's time, declining or hanging up closes the screen.
 */
public class IncomingCallFragment extends BaseInCallFragment<FakeCallActivity> implements View.OnClickListener {

    /**
     * Key of the parcelable task in the arguments bundle.
     */
    private static final String ARG_BEAN = "fake_call";

    private FakeCallBean bean;
    private Ringtone ringtone;
    private TextView stateText;
    private Chronometer chronometer;
    private View answerButton;

    public static IncomingCallFragment newInstance(FakeCallBean bean) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_BEAN, bean);
        IncomingCallFragment fragment = new IncomingCallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public FakeCallBean getBean() {
        return bean;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fake_incoming_call;
    }

    @Override
    public void initViews(View view) {
        // initViews runs from onViewCreated, after onAttach has set context and activity, so both
        // are ready here.
        bean = getArguments().getParcelable(ARG_BEAN);
        TextView titleText = (TextView) findView(view, R.id.incoming_title_tv);
        TextView numberText = (TextView) findView(view, R.id.incoming_number_tv);
        stateText = (TextView) findView(view, R.id.incoming_state_tv);
        chronometer = (Chronometer) findView(view, R.id.incoming_chronometer);
        answerButton = findView(view, R.id.incoming_answer_btn);
        answerButton.setOnClickListener(this);
        findView(view, R.id.incoming_decline_btn).setOnClickListener(this);

        String number = CallFormatter.formatForDisplay(bean.number);
        // With no title, the formatted number stands as the title too.
        titleText.setText(TextUtils.isEmpty(bean.title) ? number : bean.title);
        numberText.setText(number);
        startRinging();
    }

    private void startRinging() {
        // getRingtone can return null, and the call is then silent.
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    private void stopRinging() {
        if (ringtone != null) {
            ringtone.stop();
            // Cleared so a second call, as from onDestroyView after answering, does nothing.
            ringtone = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.incoming_answer_btn) {
            stopRinging();
            answerButton.setVisibility(View.GONE);
            stateText.setText(R.string.fake_call_in_call);
            chronometer.setVisibility(View.VISIBLE);
            // The base is set to now, so the display counts from 00:00.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
        } else if (v.getId() == R.id.incoming_decline_btn) {
            // finish destroys this view, and onDestroyView then stops the ringing.
            activity.finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopRinging();
        chronometer.stop();
    }
}
