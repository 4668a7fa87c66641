/*
 * Runs two message DAO updates for the first user id off the main thread: markAllMessagesRead with
 * the id as a string, then clearUnreadCount with the id parsed as a long.
 */
package com.alnenia.thirder.message.task;

import android.os.AsyncTask;

import com.alnenia.thirder.database.AppDatabase;

public class MarkMessageReadTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... userIds) {
        AppDatabase.getInstance().getMessageDao().markAllMessagesRead(userIds[0]);
        // The id must be a decimal number, or Long.parseLong throws NumberFormatException on the
        // background thread.
        AppDatabase.getInstance().getMessageDao().clearUnreadCount(Long.parseLong(userIds[0]));
        return null;
    }
}
