/*
 * Exposes the stored contacts as a paged LiveData list and asks for more contacts when paging
 * reaches a boundary. An empty database triggers a contact IQ through the message service, with
 * the current time as timepoint. Reaching the last loaded contact posts a LoadContactEvent
 * carrying that contact's lastMessageTime, and whoever subscribes to that event does the fetch.
 */
package com.alnenia.thirder.modal;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.database.AppDatabase;
import com.alnenia.thirder.database.dao.MessageDao;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.event.LoadContactEvent;
import com.alnenia.thirder.message.MessageService;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ContactViewModel extends ViewModel {

    public final LiveData<PagedList<Contact>> contactList;

    public ContactViewModel() {
        MessageDao dao = AppDatabase.getInstance().getMessageDao();
        // Pages of NUM_CONTACT_PER_PAGE prefetch three pages ahead and keep at most 100 pages in
        // memory; with placeholders off, the list size grows only as items load.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(MessageService.NUM_CONTACT_PER_PAGE)
                .setPrefetchDistance(MessageService.NUM_CONTACT_PER_PAGE * 3)
                .setMaxSize(MessageService.NUM_CONTACT_PER_PAGE * 100)
                .setEnablePlaceholders(false)
                .build();
        contactList = new LivePagedListBuilder<>(dao.getContacts(), config)
                .setBoundaryCallback(new PagedList.BoundaryCallback<Contact>() {
                    @Override
                    public void onZeroItemsLoaded() {
                        super.onZeroItemsLoaded();
                        Log.i("ContactViewModel", "Send Contact IQ for zero result");
                        Map<String, String> arguments = new HashMap<>();
                        // timepoint is the current time in milliseconds since the epoch, written
                        // as a decimal string.
                        arguments.put("timepoint", String.valueOf(System.currentTimeMillis()));
                        ThirderApp.getMessageService().sendContactIQ(arguments);
                    }

                    @Override
                    public void onItemAtFrontLoaded(Contact itemAtFront) {
                        super.onItemAtFrontLoaded(itemAtFront);
                    }

                    @Override
                    public void onItemAtEndLoaded(Contact itemAtEnd) {
                        super.onItemAtEndLoaded(itemAtEnd);
                        // The end item's lastMessageTime marks where loading stopped, so the
                        // handler can continue from there.
                        EventBus.getDefault().post(new LoadContactEvent(itemAtEnd.lastMessageTime));
                    }
                }).build();
    }
}
