package com.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatManagerTest {

    static class Callback implements MessageCallback {
        String result = "";

        public void onSuccess() {
            result += "success";
        }

        public void onError(int code, String message) {
            result += "error";
        }

        public void onProgress(int progress, String status) {
        }
    }

    private static void login(String userId) {
        EMChatManager.getInstance().login(userId, "pwd", new Callback());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sentTextLandsInThePeersConversationWithItsStatus() {
        login("101");
        Callback callback = new Callback();
        ChatManager.getInstance().sendText("hello", "102", callback);

        EMMessage sent = ChatManager.getInstance().getConversation("102").getLastMessage();
        assertEquals("success", callback.result);
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        assertEquals("hello", ((TextMessageBody) sent.getBody()).getMessage());

        login("102");
        EMMessage received = ChatManager.getInstance().getConversation("101").getLastMessage();
        assertEquals("hello", ((TextMessageBody) received.getBody()).getMessage());
        assertEquals(1, ChatManager.getInstance().getConversationUnreadCount("101"));
    }

    @Test
    public void messageToTheLoggedInUserReachesChatMessageReceiver() {
        final StringBuilder heard = new StringBuilder();
        Context context = RuntimeEnvironment.getApplication();
        new ChatMessageReceiver().register(context, 3, new IntentListener() {
            @Override
            public void onMessageAck(String from, String msgid, EMMessage message) {
                heard.append(from).append(':').append(((TextMessageBody) message.getBody()).getMessage());
            }
        });
        login("201");
        ChatManager.getInstance().sendText("see you at eight", "202", new Callback());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", heard.toString());

        login("202");
        assertEquals("201:see you at eight", heard.toString());
    }

    @Test
    public void blacklistingAUserIsReportedWhenSendingToThem() {
        login("301");
        ChatManager.getInstance().addToBlackList("302");
        Callback blocked = new Callback();
        ChatManager.getInstance().sendText("hi", "302", blocked);
        assertEquals("error", blocked.result);
        assertEquals(EMMessage.Status.FAIL, ChatManager.getInstance().getConversation("302").getLastMessage().status);

        ChatManager.getInstance().removeFromBlackList("302");
        Callback allowed = new Callback();
        ChatManager.getInstance().sendText("hi again", "302", allowed);
        assertEquals("success", allowed.result);
    }
}
