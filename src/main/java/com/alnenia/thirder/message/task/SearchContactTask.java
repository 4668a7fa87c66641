/*
 * Queries contacts for the first keyword in the background, then posts the returned list as a
 * ContactSearchEvent on the default EventBus.
 */
package com.alnenia.thirder.message.task;

import android.os.AsyncTask;

import com.alnenia.thirder.database.AppDatabase;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.event.ContactSearchEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchContactTask extends AsyncTask<String, Void, List<Contact>> {

    @Override
    protected List<Contact> doInBackground(String... keywords) {
        return AppDatabase.getInstance().getMessageDao().getContactsByKeyword(keywords[0]);
    }

    @Override
    protected void onPostExecute(List<Contact> contacts) {
        super.onPostExecute(contacts);
        // onPostExecute runs on the main thread, so subscribers with the default posting thread
        // mode receive the event there.
        EventBus.getDefault().post(new ContactSearchEvent(contacts));
    }
}
