/*
 * Builds and shows a drop-down PopupWindow that lists strings under an anchor view, and hands each
 * tap back with the item's index. A tap does not close the menu: the listener receives the
 * PopupWindow so that it can dismiss it. showConversationMenu shows no menu; it opens the message
 * list for a conversation.
 */
package com.renrelix.mainpage.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renrelix.smsui.MessageListActivity;
import com.renrelix.smsui.conversation.ConversationModel;
import com.rensaza.callerid.R;

/**
 * A drop-down menu of text items shown under an anchor view.
 */
public class FilterMenu {

    public interface OnMenuItemClickListener {
        /**
         * @param menu     the shown menu, for the listener to dismiss
         * @param position the chosen item
         */
        void onMenuItemClick(PopupWindow menu, int position);
    }

    public static PopupWindow show(View anchor, String[] items, final OnMenuItemClickListener listener) {
        Context context = anchor.getContext();
        // Inflated with no parent because the list becomes the popup's whole content view.
        ListView listView = (ListView) LayoutInflater.from(context).inflate(R.layout.filter_menu, null);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.filter_menu_item, items));
        // Width comes from a dimension resource and height wraps the list. The last argument makes
        // the popup focusable, so it takes key and touch input while shown.
        final PopupWindow menu = new PopupWindow(listView,
                context.getResources().getDimensionPixelSize(R.dimen.filter_menu_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menu.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.filter_menu_background)));
        // With a background and outside touches enabled, a touch outside the popup closes it.
        menu.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a null listener, taps do nothing and the menu stays open.
                if (listener != null) {
                    listener.onMenuItemClick(menu, position);
                }
            }
        });
        menu.showAsDropDown(anchor);
        return menu;
    }

    /**
     * Opens the conversation's messages.
     */
    public static void showConversationMenu(Activity activity, ConversationModel model) {
        // Starts the message list screen for the model's thread straight away, without showing a
        // popup.
        MessageListActivity.startByThreadId(activity, model.getThreadId());
    }
}
