/*
 * Pages the chat history between the logged-in user and one other user from the local database,
 * and requests more history through the message service at the boundaries. With no local messages
 * it asks for history with a null timestamp. When the last loaded message is reached, it asks
 * again from that message's time converted to a GMT string. The no-argument constructor leaves
 * messageList and mDao null.
 */
package com.alnenia.thirder.modal;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.database.AppDatabase;
import com.alnenia.thirder.database.dao.MessageDao;
import com.alnenia.thirder.database.entity.Message;
import com.alnenia.thirder.message.MessageConnection;
import com.alnenia.thirder.message.MessageService;
import com.alnenia.thirder.util.DateUtils;

public class MessageViewModel extends ViewModel {

    public LiveData<PagedList<Message>> messageList;


    private MessageDao mDao;

    public MessageViewModel() {
    }

    /**
     * userId must not be null, because toString() is called on it here and in both boundary
     * callbacks.
     */
    public MessageViewModel(Long userId) {
        mDao = AppDatabase.getInstance().getMessageDao();
        // The first load is one page instead of the library's default of three pages, and at most
        // ten pages stay in memory.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(MessageService.NUM_MESSAGE_PER_PAGE)
                .setInitialLoadSizeHint(MessageService.NUM_MESSAGE_PER_PAGE)
                .setMaxSize(MessageService.NUM_MESSAGE_PER_PAGE * 10)
                .setEnablePlaceholders(false)
                .build();
        // The logged-in user's id is read from UserInfoHolder once, at construction; a later
        // change there does not rebuild this query.
        messageList = new LivePagedListBuilder<>(
                mDao.getChatHistory(UserInfoHolder.getInstance().getProfile().getId(), userId.toString()),
                config
        ).setBoundaryCallback(new PagedList.BoundaryCallback<Message>() {
            @Override
            public void onZeroItemsLoaded() {
                super.onZeroItemsLoaded();
                ThirderApp.getMessageService().getMessageHistory(MessageConnection.getInstance().getWrapperConnection(), userId.toString(), null);
            }

            @Override
            public void onItemAtFrontLoaded(Message itemAtFront) {
                super.onItemAtFrontLoaded(itemAtFront);
            }

            @Override
            public void onItemAtEndLoaded(Message itemAtEnd) {
                super.onItemAtEndLoaded(itemAtEnd);
                String endTimestamp = DateUtils.toGMTTime(itemAtEnd.time);
                ThirderApp.getMessageService().getMessageHistory(MessageConnection.getInstance().getWrapperConnection(), userId.toString(), endTimestamp);
            }
        }).build();
    }
}
