/*
 * Tests the Room DAOs of the AppDatabase singleton: contacts paged newest first, chat history
 * paged for a single pair of users, contact updates that change only some columns, and the bundled
 * location lists. Work on the database goes through the transaction executor in onDb, which blocks
 * until the job has run. LiveData results are pulled by waitFor, which idles the main looper and
 * polls up to 500 times with 10 ms sleeps. setUp clears the contacts but not the messages.
 */
package com.alnenia.thirder.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.alnenia.thirder.database.dao.LocationDao;
import com.alnenia.thirder.database.dao.MessageDao;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.database.entity.LocationNode;
import com.alnenia.thirder.database.entity.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The local database as the contact list, the chat page and the location pickers read it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    private MessageDao dao;

    @Before
    public void setUp() throws Exception {
        // This DAO serves both contacts and messages.
        dao = AppDatabase.getInstance().getMessageDao();
        DatabaseService.getInstance().clearAllContacts();
        // Room's transaction executor runs jobs one at a time, so an empty job returns only after
        // the jobs queued before it.
        onDb(() -> { });
    }

    @Test
    public void contactListPagesFromTheNewestConversation() throws Exception {
        for (int uid = 1; uid <= 20; uid++) {
            Contact contact = new Contact(uid, "user" + uid, "", 1, 0);
            // The last message time grows with uid, so uid 20 is the newest contact.
            contact.lastMessageTime = 1000L * uid;
            DatabaseService.getInstance().saveContact(contact);
        }
        PagedList<Contact> list = loadAll(dao.getContacts(), 20);
        for (int i = 0; i < 20; i++) {
            // Newest first: index 0 holds uid 20 and index 19 holds uid 1.
            assertEquals(20 - i, list.get(i).uid);
        }
    }

    @Test
    public void chatHistoryPagesBothDirectionsFromTheNewest() throws Exception {
        List<Message> messages = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // Messages alternate between users 100 and 200; message id i+1 is sent at second i, so
            // id 20 is the newest.
            messages.add(message(i + 1, i % 2 == 0 ? "100" : "200", i % 2 == 0 ? "200" : "100", i));
        }
        // A newer message from 300 to 100, at second 30; it must not appear in the chat between
        // 100 and 200.
        messages.add(message(99, "300", "100", 30));
        onDb(() -> dao.insertMessages(messages));
        PagedList<Message> list = loadAll(dao.getChatHistory("100", "200"), 20);
        for (int i = 0; i < 20; i++) {
            // Index 0 holds id 20 (second 19) and index 19 holds id 1 (second 0).
            assertEquals(20 - i, list.get(i).id);
        }
    }

    @Test
    public void contactUpdatesKeepTheColumnsTheyDoNotCover() throws Exception {
        Contact stored = new Contact(7, "Ann", "a.jpg", 2, 1);
        stored.unreadCount = 3;
        stored.lastMessageBody = "hi";
        DatabaseService.getInstance().saveContact(stored);
        // as the details page hands it: a placeholder with only uid, name and avatar
        DatabaseService.getInstance().updateContact(new Contact(7, "Anna", "b.jpg", 0, 0));
        // uid 8 was never saved, and the single row asserted below shows that an update inserts
        // nothing.
        DatabaseService.getInstance().updateContact(new Contact(8, "Not a contact", "", 0, 0));
        Contact chat = new Contact(7, "", "", 0, 0);
        chat.lastMessageBody = "bye";
        chat.lastMessageTime = 5000L;
        // Changes only the body and time; the other columns keep the values asserted below.
        DatabaseService.getInstance().updateContactLastMessage(chat);

        AtomicReference<List<Contact>> rows = new AtomicReference<>();
        onDb(() -> rows.set(dao.getContactsByKeyword("")));
        assertEquals(1, rows.get().size());
        Contact row = rows.get().get(0);
        assertEquals("Anna", row.nickname);
        assertEquals("b.jpg", row.avatar);
        assertEquals(2, row.gender);
        assertEquals(1, row.status);
        assertEquals(3, row.unreadCount);
        assertEquals("bye", row.lastMessageBody);
        assertEquals(5000L, row.lastMessageTime);
    }

    @Test
    public void locationListsComeFromTheBundledData() throws Exception {
        LocationDao locations = AppDatabase.getInstance().getLocationDao();
        assertEquals(Arrays.asList("N/A", "Australia", "Canada", "United Kingdom", "United States"),
                names(await(locations.getAllCountriesWithNA())));
        // The N/A entry carries id -1.
        assertEquals(-1, await(locations.getAllCountriesWithNA()).get(0).id);
        assertEquals(Arrays.asList("Australia", "Canada", "United Kingdom", "United States"),
                names(await(locations.getAllCountries())));
        assertEquals(Arrays.asList("California", "New York", "Texas"), names(await(locations.getStates(4))));
        assertEquals(Arrays.asList("Los Angeles", "San Diego", "San Francisco"), names(await(locations.getCities(8))));
        // The N/A id -1 has no states.
        assertTrue(await(locations.getStates(-1)).isEmpty());
    }

    private static Message message(long id, String sender, String receiver, int second) {
        Message message = new Message();
        message.id = id;
        message.sender = sender;
        message.receiver = receiver;
        message.message = "m" + id;
        // Seconds are padded to two digits, so text order matches time order for seconds 0 to 59.
        message.time = String.format("2024-05-01 10:00:%02d", second);
        return message;
    }

    /**
     * Pages of 5 as a paged list loads them, reading on until count rows are there. Like an
     * adapter, it follows the newest list: a late invalidation of the writes replaces the first.
     */
    private static <T> PagedList<T> loadAll(androidx.paging.DataSource.Factory<Integer, T> factory, int count)
            throws Exception {
        // Lets earlier writes finish before the list is built, so the first load sees them.
        onDb(() -> { });
        LiveData<PagedList<T>> data = new LivePagedListBuilder<>(factory, new PagedList.Config.Builder()
                .setPageSize(5).setEnablePlaceholders(false).build()).build();
        // With pages of 5 the first value holds fewer than count rows, so the loop must load more.
        assertTrue(await(data).size() < count);
        waitFor(() -> {
            // getValue is read again on every round, so a list that has been replaced is followed;
            // loading around the last index asks for the next page.
            data.getValue().loadAround(data.getValue().size() - 1);
            return data.getValue().size() >= count;
        });
        assertEquals(count, data.getValue().size());
        return data.getValue();
    }

    private static List<String> names(List<? extends LocationNode> nodes) {
        List<String> names = new ArrayList<>();
        for (LocationNode node : nodes) {
            names.add(node.getName());
        }
        return names;
    }

    private static void onDb(Runnable work) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Runs the job on the transaction executor, the same one Room uses for writes.
        AppDatabase.getInstance().getTransactionExecutor().execute(() -> {
            work.run();
            done.countDown();
        });
        // Fails the test if the job has not finished within 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static <T> T await(LiveData<T> data) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        // The value stays null until the LiveData emits its first value.
        data.observeForever(value::set);
        waitFor(() -> value.get() != null);
        return value.get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of idling and a 10 ms sleep give about 5 seconds before the test gives up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks the condition once more, so a timeout fails the test here.
        assertTrue(condition.getAsBoolean());
    }
}
