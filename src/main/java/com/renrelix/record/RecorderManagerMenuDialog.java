/*
 * Popup menu for a single recording that offers play, delete and an optional save action. After
 * newInstance, the caller must call init to supply the listener, title, position and save flag
 * before the menu is shown. Each action first dismisses the menu, then checks the record
 * permission. If permission is denied it opens RecordDialogActivity; otherwise it passes the
 * stored position to the RecordListener.
 */
package com.renrelix.record;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rensaza.phone.util.LogUtil;
import com.renrelix.util.PermissionUtil;
import com.rensaza.callerid.R;
import com.rensaza.phone.record.RecordDialogActivity;

public class RecorderManagerMenuDialog extends DialogFragment implements View.OnClickListener {


    private static final String TAG = RecorderManagerMenuDialog.class.getName();

    private String title;

    /**
     * Only written to the debug log.
     */
    private int currentPage;

    private boolean showSaveOption;

    /**
     * Set only by init, so it stays null when the system recreates the menu.
     */
    private RecordListener listener;

    /**
     * Returned unchanged to whichever listener method the chosen action calls.
     */
    private int position;

    public static RecorderManagerMenuDialog newInstance() {
        return new RecorderManagerMenuDialog();
    }

    public void init(RecordListener listener, int page, String title, int position, boolean showSaveOption) {
        this.listener = listener;
        this.currentPage = page;
        this.title = title;
        this.showSaveOption = showSaveOption;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        // Routes each click by view id to play, delete or save.
        if (v.getId() == R.id.ik) {
            onPlayClick();
        } else if (v.getId() == R.id.in) {
            onDeleteClick();
        } else if (v.getId() == R.id.im) {
            onSaveClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // A menu the system restores after recreation was never given init's data and listener,
        // so it is closed rather than shown.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bl, null);
        TextView dialogTitle = (TextView) view.findViewById(R.id.ij);
        dialogTitle.setText(title);
        view.findViewById(R.id.ik).setOnClickListener(this);
        view.findViewById(R.id.in).setOnClickListener(this);
        View saveView = view.findViewById(R.id.im);
        View saveDivider = view.findViewById(R.id.il);
        // The save row and its divider are shown or hidden together so that no stray divider
        // remains when saving is off.
        saveView.setVisibility(showSaveOption ? View.VISIBLE : View.GONE);
        saveDivider.setVisibility(showSaveOption ? View.VISIBLE : View.GONE);
        saveView.setOnClickListener(this);
        return view;
    }


    private void onPlayClick() {
        // Dismissed first so the menu closes whatever the permission check decides.
        dismiss();


        // Only play is wrapped: any Throwable from the check or playback is printed and, if the
        // menu is still attached to an activity, shown as a short toast.
        try {
            if (!checkPermission()) {
                listener.playRecord(position);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.gd, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onSaveClick() {
        dismiss();

        if (!checkPermission()) {
            listener.saveRecord(position);
        }
    }

    private void onDeleteClick() {
        dismiss();
        if (!checkPermission()) {
            listener.showDeleteConfirm(position);
        }
    }

    /**
     * Returns true when recording is not allowed, so callers act only on false; in the denied case
     * it has already launched RecordDialogActivity.
     */
    private boolean checkPermission() {
        boolean isAllow = PermissionUtil.isRecordAllowed();
        LogUtil.debug(TAG, " isShowRecordDialog mCurrentPage " + currentPage + " isAllow " + isAllow);
        if (!isAllow) {
            startActivity(new Intent(getActivity(), RecordDialogActivity.class));
        }
        return !isAllow;
    }
}
