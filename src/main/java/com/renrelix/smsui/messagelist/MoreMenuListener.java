package com.renrelix.smsui.messagelist;

import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.PopupWindow;

import com.renrelix.mainpage.util.FilterMenu;
import com.renrelix.smsui.db.BlockListDao;
import com.rensaza.callerid.R;
import com.rensaza.phone.util.Analytics;

/**
 * The header's menu. The items differ with the kind of number (see buildMenuOptions), so the
 * chosen one is told by its text: save contact, block, unblock, delete or not spam.
 */
class MoreMenuListener implements FilterMenu.OnMenuItemClickListener {
    private final MessageListHeader header;
    private final String[] menuOptions;

    MoreMenuListener(MessageListHeader header, String[] menuOptions) {
        this.header = header;
        this.menuOptions = menuOptions;
    }

    @Override
    public void onMenuItemClick(PopupWindow menu, int position) {
        // position indexes the same array the menu was built from.
        String option = menuOptions[position];
        // Options are matched by label in the current locale, so each label must differ from the
        // others. Delete returns before dismiss because the menu is handed to the dialog.
        if (option.equals(header.getStringRes(R.string.global_delete))) {
            header.showDeleteDialog(menu);
            return;
        }
        menu.dismiss();
        if (option.equals(header.getStringRes(R.string.detail_save_contact))) {
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            // Saving uses the address as shown, while block and unblock use the normalized form.
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, header.address);
            header.activity.startActivity(intent);
            Analytics.track("smspage", "more", "save_contact");
        } else if (option.equals(header.getStringRes(R.string.global_block))) {
            BlockListDao.add(header.context, header.normalizedAddress);
            Analytics.track("smspage", "more", "block");
        } else if (option.equals(header.getStringRes(R.string.whost_after_call_unblock))) {
            BlockListDao.remove(header.context, header.normalizedAddress);
            Analytics.track("smspage", "more", "unblock");
        } else if (option.equals(header.getStringRes(R.string.not_spam_text))) {
            // Not spam: the number is no longer blocked and counts as an ordinary number.
            BlockListDao.remove(header.context, header.normalizedAddress);
            header.contactType = 2;
            Analytics.track("smspage", "more", "not_spam");
        }
    }
}
