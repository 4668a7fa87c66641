/*
 * Routes parsed IQ stanzas by their concrete packet type. History and last-message results become
 * local Message rows flagged as read and are stored through the message DAO. Contact results are
 * stored as contacts. Online-status results replace the shared holder's status list, and then a
 * ContactUpdateEvent is posted. A stanza of any other type is ignored.
 */
package com.alnenia.thirder.message.handler;

import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.database.AppDatabase;
import com.alnenia.thirder.database.entity.Message;
import com.alnenia.thirder.event.ContactUpdateEvent;
import com.alnenia.thirder.message.packet.ContactItems;
import com.alnenia.thirder.message.packet.HistoryMessageItems;
import com.alnenia.thirder.message.packet.LastMessageItems;
import com.alnenia.thirder.message.packet.OnlineItems;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;

public class IQStanzaListener implements StanzaListener {
    private final static String TAG = IQStanzaListener.class.getSimpleName();

    @Override
    public void processStanza(Stanza packet) {
        if (packet instanceof HistoryMessageItems) {
            HistoryMessageItems items = (HistoryMessageItems)packet;
            // The history branch acts only on IQ results; any other IQ type falls through without
            // touching the database.
            if (items.getType() == IQ.Type.result) {
                List<Message> messageList = items.getMessages();
                // Nothing is stored when the result carries no messages.
                if (Common.empty(messageList)) return;
                for (Message msg : messageList) {
                    // The flag is set before either insert path below, so both the single-row
                    // insert and the batch insert store the messages as read.
                    msg.isRead = 1;
                }

                // Only a one-message result goes through the duplicate check below; a larger
                // result is inserted as one batch without that check.
                if (messageList.size() == 1) {
                    // skip a message that is already stored locally within 5 seconds
                    Message msg = messageList.get(0);
                    Message pendingMsg = AppDatabase.getInstance().getMessageDao().getMessage(msg.sender, msg.receiver, msg.message);
                    // The message is inserted when no stored row matches its sender, receiver and
                    // text, or when the stored row's time falls outside the interval. For example,
                    // a matching copy stored 3 seconds earlier causes the fetched one to be
                    // skipped, while a copy stored 8 seconds earlier does not.
                    if (pendingMsg == null || !DateUtils.isInTimeInterval(pendingMsg.time, msg.time, 5000)) {
                        AppDatabase.getInstance().getMessageDao().insertMessage(msg);
                    }
                } else {
                    AppDatabase.getInstance().getMessageDao().insertMessages(messageList);
                }
            }
        } else if (packet instanceof LastMessageItems) {
            LastMessageItems items = (LastMessageItems)packet;
            if (items.getType() == IQ.Type.result) {
                List<Message> messageList = items.getMessages();
                if (Common.empty(messageList)) return;
                for (Message msg : messageList) {
                    msg.isRead = 1;
                }
                // Last-message results skip the duplicate check and are always batch-inserted.
                AppDatabase.getInstance().getMessageDao().insertMessages(messageList);
            }
        } else if (packet instanceof ContactItems) {
            ContactItems items = (ContactItems) packet;
            // An empty contact result leaves the stored contacts unchanged.
            if (!Common.empty(items.getContacts())) {
                AppDatabase.getInstance().getMessageDao().insertContacts(items.getContacts());
            }
        } else if (packet instanceof OnlineItems) {
            OnlineItems items = (OnlineItems)packet;
            // The holder's list is replaced before the event is posted, so subscribers that react
            // to ContactUpdateEvent read the new statuses.
            UserInfoHolder.getInstance().setContactOnlineStatusList(items.getOnlineStatusList());
            EventBus.getDefault().post(new ContactUpdateEvent());
        }
    }
}
