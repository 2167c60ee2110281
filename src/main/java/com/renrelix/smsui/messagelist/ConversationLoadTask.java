package com.renrelix.smsui.messagelist;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renrelix.mmssmslib.data.MessageDataSource;
import com.renrelix.smsui.conversation.ConversationModel;

/**
 * Reads the conversation of the screen's thread (its numbers and draft) off the main thread,
 * then binds the header and the compose bar to it, puts the body the screen was opened with in
 * the compose bar, and starts loading the messages.
 */
class ConversationLoadTask extends AsyncTask<Void, Void, ConversationModel> {
    private final MessageListFragment fragment;
    private MessageDataSource dataSource;

    ConversationLoadTask(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ConversationModel doInBackground(Void... params) {
        // Queries the SMS store, so it must stay off the main thread.
        ConversationModel model = ConversationModel.load(fragment.context, fragment.threadId, fragment.phoneNumber);
        dataSource = new MessageDataSource(fragment.context, model);
        return model;
    }

    @Override
    protected void onPostExecute(ConversationModel model) {
        // The fragment may be gone or its views destroyed when the load finishes; the result is
        // then dropped.
        if (!fragment.isAdded() || fragment.composeView == null) {
            return;
        }
        // Stored before binding, so the header and compose bar can rely on them.
        fragment.conversation = model;
        fragment.dataSource = dataSource;
        fragment.header.bind(model, fragment.phoneNumber, fragment.activity);
        fragment.header.registerObserver();
        fragment.composeView.bind(model, dataSource, fragment.activity);
        // Set after bind, into the compose bar already bound to this conversation.
        if (!TextUtils.isEmpty(fragment.messageBody)) {
            fragment.composeView.setText(fragment.messageBody);
        }
        fragment.adapter.setConversationModel(model);
        // Started last, once the adapter knows the conversation.
        fragment.startLoader();
    }
}
