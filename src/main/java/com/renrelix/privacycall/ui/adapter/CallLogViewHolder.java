/*
 * Holds a private call row's child views so they are found once per row.
 */
package com.renrelix.privacycall.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensaza.callerid.R;

/**
 * The views of a private call row.
 */
class CallLogViewHolder {
    final ImageView typeIcon;
    final TextView timeText;
    final TextView durationText;
    final TextView infoText;
    final TextView tagText;
    final View recordView;

    CallLogViewHolder(View itemView) {
        // The casts assume these ids name an ImageView and TextViews in the row layout. recordView
        // stays a plain View because only its visibility is changed.
        typeIcon = (ImageView) itemView.findViewById(R.id.privacy_log_type_iv);
        timeText = (TextView) itemView.findViewById(R.id.privacy_log_time_tv);
        durationText = (TextView) itemView.findViewById(R.id.privacy_log_duration_tv);
        infoText = (TextView) itemView.findViewById(R.id.privacy_log_info_tv);
        tagText = (TextView) itemView.findViewById(R.id.privacy_log_tag_tv);
        recordView = itemView.findViewById(R.id.privacy_log_record_iv);
    }
}
