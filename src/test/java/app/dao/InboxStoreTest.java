/*
 * Checks the two inbox stores in one pass on Robolectric's application context. PushMessageDao
 * keeps push rows per user and type, lists them, counts unread ones and clears them.
 * MessageTypeDao keeps one conversation row per user and type, and each replace overwrites the
 * earlier row.
 */
package app.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.elvevan.moviedate.model.MessageType;
import cn.elvevan.moviedate.model.PushMessage;

@RunWith(RobolectricTestRunner.class)
public class InboxStoreTest {

    /**
     * Builds an unread push (read flag 0) for the given user and type at the given time.
     */
    private static PushMessage push(String loginUid, String type, String content, long time) {
        PushMessage m = new PushMessage();
        m.setLoginUid(loginUid);
        m.setType(type);
        m.setContent(content);
        m.setTime(time);
        m.setRead(0);
        return m;
    }

    private static MessageType conversation(String loginUid, String type, String content) {
        MessageType m = new MessageType();
        m.setLoginUid(loginUid);
        m.setType(type);
        m.setContent(content);
        m.setTime(System.currentTimeMillis());
        return m;
    }

    @Test
    public void pushRowsAreKeptPerUserAndTypeAndConversationsReplaced() {
        Context context = RuntimeEnvironment.getApplication();
        PushMessageDao pushes = PushMessageDao.getInstance(context);
        pushes.insert(push("7", "-4", "older", 1000));
        pushes.insert(push("7", "-4", "newer", 2000));
        pushes.insert(push("7", "-3", "invite", 1500));
        pushes.insert(push("8", "-4", "someone else", 3000));

        // Type -4 for user 7 matches two rows, and user 8's row of the same type is left out. Time
        // 2000 comes before 1000, so the list runs newest first.
        ArrayList<PushMessage> praise = pushes.listByType("-4", "7", 10, 0);
        assertEquals(2, praise.size());
        assertEquals("newer", praise.get(0).getContent());
        assertEquals("older", praise.get(1).getContent());
        assertEquals(2, pushes.countUnreadByType("-4", "7"));
        // User 7 has three unread rows: two of type -4 and one of type -3.
        assertEquals(3, pushes.countUnread("7"));
        // A MessageType counts, through the context, the pushes of its own user and type, which
        // gives the same two.
        assertEquals(2, conversation("7", "-4", "").countMessages(context));

        pushes.markReadById(praise.get(0).getId());
        assertEquals(1, pushes.countUnreadByType("-4", "7"));
        // markReadByType takes no user. The checks after it look only at user 7, whose one
        // remaining unread row is the -3 invite.
        pushes.markReadByType("-4");
        assertEquals(0, pushes.countUnreadByType("-4", "7"));
        assertEquals(1, pushes.countUnread("7"));

        MessageTypeDao types = MessageTypeDao.getInstance(context);
        types.replace(conversation("7", "42", "hello"));
        // The second replace for user 7 and type 42 overwrites the first, so user 7 ends with one
        // row holding the later content. User 8's row is kept apart.
        types.replace(conversation("7", "42", "hello again"));
        types.replace(conversation("8", "42", "other user"));
        ArrayList<MessageType> mine = types.listByUser("7", 10, 0);
        assertEquals(1, mine.size());
        assertEquals("hello again", mine.get(0).getContent());
        assertEquals("hello again", types.findByTypeAndUser("42", "7").getContent());
    }
}
