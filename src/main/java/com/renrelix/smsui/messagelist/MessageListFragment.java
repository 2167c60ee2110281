/*
 * Shows one SMS/MMS thread as a list and wires the compose box, emoji keyboard, batch-selection
 * panel and header around it. onCreate reads the thread id, starts a background conversation load
 * and creates the QueryHandler. initViews builds the list adapter, reuses or adds a hidden
 * BatchProcessFragment, and adds the emoji fragment. Messages reach the adapter through a
 * CursorLoader with id 5, whose results onLoadFinished and onLoaderReset swap into the adapter.
 * Deletes and message-list queries go through the QueryHandler with tokens, and item callbacks
 * from the adapter drive resend and batch toggling.
 */
package com.renrelix.smsui.messagelist;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.mms.util.SqliteWrapper;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.renrelix.commonlib.base.BaseFragment;
import com.renrelix.component.ConfirmDialog;
import com.renrelix.component.ConfirmDialogBuilder;
import com.renrelix.emojicon.EmojiconBackspaceListener;
import com.renrelix.emojicon.EmojiconClickListener;
import com.renrelix.emojicon.EmojiconPopupBuilder;
import com.renrelix.emojicon.EmojiconsFragment;
import com.renrelix.emojicon.emoji.Emojicon;
import com.renrelix.mmssmslib.SmsDeleter;
import com.renrelix.mmssmslib.database.query.SmsProjection;
import com.renrelix.mmssmslib.data.MessageDataSource;
import com.renrelix.mmssmslib.data.SmsStore;
import com.renrelix.network.DuBus;
import com.renrelix.permission.PermissionManager;
import com.renrelix.smsui.ConversationTabCallbacks;
import com.renrelix.smsui.MessageListActivity;
import com.renrelix.smsui.conversation.ConversationModel;
import com.renrelix.smsui.mms.MmsUtils;
import com.renrelix.smsui.view.EmotionPopup;
import com.renrelix.util.AdTaskExecutor;
import com.renrelix.util.AudioPlayer;
import com.rensaza.phone.util.Analytics;
import com.renrelix.log.AppLogger;
import com.rensaza.callerid.R;

public class MessageListFragment extends BaseFragment<MessageListActivity> implements LoaderManager.LoaderCallbacks,
        EmojiconClickListener, EmojiconBackspaceListener, ConversationTabCallbacks, MessageListCallback, HeaderCallback {
    MessageListHeader header;
    /**
     * Thread being shown; when it stays -1, onCreate skips the conversation load and the loader
     * queries the conversations URI with -1 appended.
     */
    long threadId;
    ConversationModel conversation;
    MessageDataSource dataSource;
    MessageListCursorAdapter adapter;
    ComposeView composeView;
    private QueryHandler queryHandler;
    String messageBody;
    String phoneNumber;
    BatchProcessFragment batchFragment;
    private EmotionPopup emotionPopup;

    /**
     * Uses the keys thread_id, message_body and phonenumber, the same keys onCreate reads;
     * onSaveInstanceState writes back only thread_id and phonenumber.
     */
    public static MessageListFragment newInstance(long threadId, String messageBody, String phoneNumber) {
        Bundle args = new Bundle();
        args.putLong("thread_id", threadId);
        args.putString("message_body", messageBody);
        args.putString("phonenumber", phoneNumber);
        MessageListFragment messageListFragment = new MessageListFragment();
        messageListFragment.setArguments(args);
        return messageListFragment;
    }

    /**
     * Queries the conversation's messages through the QueryHandler under the given token, passing
     * the thread id as the cookie, and returns early when the conversation has no URI yet.
     */
    private void startMsgListQuery(int token) {
        Uri conversationUri = conversation.getUri();
        if (conversationUri == null) {
            Log.v("MessageListFragment", "##### startMsgListQuery: conversationUri is null, bail!");
            return;
        }
        long currentThreadId = conversation.getThreadId();
        AppLogger.log("MessageListFragment", "startMsgListQuery for " + conversationUri + ", threadId=" + currentThreadId + " token: " + token + " mConversation: " + conversation);
        // Cancels any pending operation with the same token first, so only the latest query for
        // that token delivers a result.
        this.queryHandler.cancelOperation(token);
        try {
            this.queryHandler.startQuery(token, currentThreadId, conversationUri, SmsProjection.PROJECTION, null, null, null);
        } catch (SQLiteException e) {
            // SQLite errors are handed to SqliteWrapper with the fragment's context instead of
            // propagating to the caller.
            SqliteWrapper.checkSQLiteException(this.context, e);
        }
    }

    private void loadConversation() {
        new ConversationLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Creates the popup on first use and returns that same instance on later calls.
     */
    final EmotionPopup getEmotionPopup() {
        if (emotionPopup == null) {
            emotionPopup = new EmotionPopup(getActivity());
        }
        return emotionPopup;
    }

    /**
     * Loader id 5 is shared with onCreateLoader, swapCursor and onLoaderReset, which ignore any
     * other id. Without SMS permission no loader starts and the list stays empty.
     */
    final void startLoader() {
        if (PermissionManager.getInstance().hasSmsPermission(getContext())) {
            getLoaderManager().initLoader(5, null, this);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    /**
     * changeCursor replaces the adapter's cursor and closes the previous one, so the old loader
     * result is released here.
     */
    public void swapCursor(Loader<Cursor> loader, Cursor data) {
        if (this.adapter != null && loader.getId() == 5) {
            this.adapter.changeCursor(data);
        }
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Looks the batch panel up by tag so a recreated fragment reuses the existing one instead
        // of adding a second copy; a new one is added hidden.
        Fragment f = getFragmentManager().findFragmentByTag("BatchProcessFragment");
        if (f != null && f instanceof BatchProcessFragment) {
            this.batchFragment = (BatchProcessFragment) f;
        } else {
            this.batchFragment = new BatchProcessFragment();
            FragmentTransaction t = getFragmentManager().beginTransaction();
            t.add(R.id.content_frame, this.batchFragment, "BatchProcessFragment");
            t.hide(this.batchFragment);
            t.commit();
        }
        this.batchFragment.setListener(new BatchProcessListener(this));
        this.header = (MessageListHeader) view.findViewById(R.id.tb);
        this.header.setNavigationIcon(R.drawable.global_btn_back);
        this.header.setNavigationOnClickListener(new NavigationClickListener(this));
        this.header.setCallBack(this);
        ListView conversationLV = (ListView) findView(view, R.id.conversation);
        // Stacking from the bottom, together with the loader's normalized_date ascending order,
        // keeps the newest message at the bottom of the screen.
        conversationLV.setStackFromBottom(true);
        this.adapter = new MessageListCursorAdapter(this.activity);
        this.adapter.setMessageListCallback(this);
        conversationLV.setAdapter(this.adapter);
        this.batchFragment.setCursorAdapter(this.adapter);
        this.adapter.setItemClickListener(new ItemClickListener(this));
        this.adapter.setScrollListener(new ListScrollListener(this, conversationLV));
        this.composeView = (ComposeView) view.findViewById(R.id.compose_view);
        EmojiconPopupBuilder builder = EmojiconPopupBuilder.with(this.activity).bindContentView(conversationLV).bindEmotionLayout(findView(view, R.id.emojicons_layout));

        this.composeView.setEmotionKeyboard(builder);
        builder.init();
        // On recreation the fragment manager restores the emoji fragment itself, so it is only
        // added on a fresh start.
        if (savedInstanceState == null) {
            EmojiconsFragment fragment = EmojiconsFragment.newInstance(false);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.emojicons_layout, fragment, "EmotionFragemnt");
            transaction.commit();
        }
        // When the activity asks for the keyboard, KeyboardCallback is scheduled against the
        // compose view instead of running immediately.
        if (this.activity.showPad) {
            AdTaskExecutor.getInstance().schedule(this.composeView, new KeyboardCallback(this));
        }
    }

    @Override
    public void onEmojiconSelected(Emojicon emojicon) {
        if (this.composeView != null) {
            this.composeView.onEmojiconSelected(emojicon);
        }
    }

    @Override
    public void onItemLongClick(MessageItem msgItem) {
        // Only outgoing messages that failed offer the resend dialog; long clicks on other items
        // do nothing here.
        if (msgItem.isOutgoing() && msgItem.isFailed()) {
            ConfirmDialog dialog = new ConfirmDialogBuilder(this.activity).setTitle(R.string.resend_text).setMessage(R.string.resend_content).setNegativeButton(R.string.notification_cancel, new CancelListener(this)).setPositiveButton(R.string.resend_uppercase, new ResendListener(this, msgItem)).create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    public void onItemChecked(MessageItem msgItem) {
        this.batchFragment.onItemToggled(msgItem);
    }

    /**
     * Puts the failed body into the compose view and sends it as a new message, then posts a bus
     * callback to remove the failed copy; the body is read before that deletion is requested.
     */
    public void resendMessage(MessageItem failedMessage) {
        String body = failedMessage.body;
        this.composeView.setText(body);
        this.composeView.sendMessage();
        deleteFailedCopy(failedMessage);
    }

    @Override
    public boolean handleBackPressed() {
        // The batch panel gets the back press first; the compose view is asked only when the panel
        // did not consume it, because the or short-circuits. Returns true when either consumed it.
        boolean shouldHide = false;
        if (this.batchFragment != null) {
            shouldHide = this.batchFragment.handleBackPressed();
        }
        if (shouldHide || (this.composeView != null && this.composeView.handleBackPressed())) {
            return true;
        }
        return false;
    }

    @Override
    public void onDataChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void deleteMessage(MessageItem msgItem) {
        boolean isLastMessage = false;
        // MMS items also release their content and are deleted through SmsDeleter before the
        // QueryHandler delete below runs with token 9700.
        if (msgItem.isMms()) {
            MmsUtils.release(msgItem.getMmsContent());
            SmsDeleter.getInstance(this.context).delete(msgItem.messageUri);
        }
        // Tells the delete handler whether the newest message of the thread is removed.
        boolean updateThread = false;
        if (!(this.adapter == null || this.adapter.getCursor() == null)) {
            Cursor cursor = this.adapter.getCursor();
            // Compares the second column of the last row, the newest under the loader's
            // date-ascending order, with the item's id.
            cursor.moveToLast();
            if (cursor.getLong(1) == msgItem.msgId) {
                isLastMessage = true;
            }
            updateThread = isLastMessage;
        }
        // Unlocked items are deleted with the condition locked=0, so a row that became locked
        // meanwhile survives; locked items pass no condition.
        this.queryHandler.startDelete(9700, Boolean.valueOf(updateThread), msgItem.messageUri, msgItem.locked ? null : "locked=0", null);
    }

    @Override
    public void closeActivity() {
        this.activity.finish();
    }

    public void deleteFailedCopy(MessageItem failedMessage) {
        DuBus.getInstance().post(new BusCallback(this, failedMessage));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.log("MessageListFragment", " onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        // Request code 101 is the one MessageListHeader passes when asking to become the default
        // SMS app; only a successful result is tracked.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Analytics.track("sms_default", "smspage", "done");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence over saved state; message_body is read only from arguments,
        // since onSaveInstanceState does not store it.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // A missing key gives -1, the id of no thread.
            this.threadId = bundle.getLong("thread_id", -1);
            this.messageBody = bundle.getString("message_body", "");
            this.phoneNumber = bundle.getString("phonenumber", "");
        } else if (savedInstanceState != null) {
            this.threadId = savedInstanceState.getLong("thread_id");
            this.phoneNumber = savedInstanceState.getString("phonenumber");
        }
        // The conversation is loaded in the background on the thread pool, off the main thread.
        if (this.threadId != -1) {
            loadConversation();
        }
        // Must exist before startMsgListQuery or deleteMessage are called, both of which use it
        // without a null check.
        this.queryHandler = new QueryHandler(this, this.context.getContentResolver());
        Analytics.track("smspage", "display", "");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 5) {
            // Loads the thread's rows from the conversations URI with the thread id appended,
            // sorted oldest first; any other id returns null.
            return new CursorLoader(this.context, Uri.withAppendedPath(SmsStore.CONVERSATIONS_URI, String.valueOf(this.threadId)), SmsProjection.PROJECTION, null, null, "normalized_date ASC");
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleanup runs on the audio player's executor, off the main thread, after the view is
        // destroyed.
        AudioPlayer.EXECUTOR.execute(new CleanupTask(this));
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if (this.composeView != null) {
            this.composeView.onEmojiconBackspaceClicked(v);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        swapCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Clearing the cursor makes the adapter drop its reference before the loader closes the
        // data.
        if (this.adapter != null && loader.getId() == 5) {
            this.adapter.changeCursor(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.dataSource != null) {
            this.dataSource.pause();
        }
        // Marking as read and saving the draft happen only once the background load has set the
        // conversation.
        if (this.conversation != null) {
            this.conversation.markAsRead();
            this.composeView.saveDraft();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("thread_id", this.threadId);
        outState.putString("phonenumber", this.phoneNumber);
    }
}
