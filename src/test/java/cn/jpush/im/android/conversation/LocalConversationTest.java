package cn.jpush.im.android.conversation;


import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LocalConversationTest {

    @Before
    public void setUp() {
        JMessageClient.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aGroupsTargetIsAPlaceholderUntilItsInformationIsFetched() {
        LocalConversation conversation = groupConversation("42");

        GroupInfo placeholder = (GroupInfo) conversation.getTargetInfo();
        assertEquals(42L, placeholder.getGroupID());
        assertNull(placeholder.getGroupName());

        GroupInfoImpl fetched = new GroupInfoImpl();
        fetched.setGroupId(42L);
        fetched.setGroupName("Hikers");
        new GroupInfoCallback(conversation).gotResult(0, "", fetched);

        assertSame(placeholder, conversation.getTargetInfo());
        assertEquals("Hikers", placeholder.getGroupName());
    }

    @Test
    public void aFetchedProfileFillsTheTargetOfASingleConversation() {
        LocalConversation conversation = new LocalConversation();
        conversation.setType(ConversationType.single);
        conversation.setTargetId("bob");
        UserEntity placeholder = new UserEntity();
        placeholder.setUserName("bob");
        conversation.targetInfo = placeholder;

        UserEntity fetched = new UserEntity();
        fetched.setUserName("bob");
        fetched.setNickname("Bobby");
        new UserInfoCallback(conversation).gotResult(0, "", fetched);

        assertEquals("Bobby", ((UserInfo) conversation.getTargetInfo()).getNickname());
    }

    @Test
    public void aReceivedMessageOlderThanTheLatestIsStoredWithoutBecomingTheLatest() {
        LocalConversation conversation = groupConversation("7");
        conversation.setMyAppKey("messages_7");
        conversation.setLastMsgDate(5000L);

        Message received = conversation.insertReceivedMessage(new TextContent("hello"), "Ann", "ann", "", 1000L, 99L, "m-1");

        MessageImpl stored = (MessageImpl) conversation.getMessage(received.getId());
        assertSame(received, stored);
        assertEquals(MessageDirect.receive, stored.getDirect());
        assertEquals("ann", stored.getFromID());
        assertEquals("hello", ((TextContent) stored.getContent()).getText());
        assertEquals(99L, stored.getServerMessageId());
        assertEquals(1000L, stored.getCreateTime());
        assertSame(conversation.getTargetInfo(), stored.getTargetInfo());
        assertEquals(5000L, conversation.getLastMsgDate());
        assertNull(conversation.getLatestText());
    }

    private static LocalConversation groupConversation(String groupId) {
        LocalConversation conversation = new LocalConversation();
        conversation.setType(ConversationType.group);
        conversation.setTargetId(groupId);
        return conversation;
    }
}
