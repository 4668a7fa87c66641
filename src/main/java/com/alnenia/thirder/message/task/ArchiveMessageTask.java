/*
 * Inserts one chat message through the message DAO off the main thread; only the first argument
 * passed to execute is stored.
 */
package com.alnenia.thirder.message.task;

import android.os.AsyncTask;

import com.alnenia.thirder.database.AppDatabase;
import com.alnenia.thirder.database.entity.Message;

public class ArchiveMessageTask extends AsyncTask<Message, Void, Void> {
    @Override
    protected Void doInBackground(Message... message) {
        AppDatabase.getInstance().getMessageDao().insertMessage(message[0]);
        return null;
    }
}
