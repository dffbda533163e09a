/*
 * Checks PluginAiHelper against the AIHelp support SDK. Replies delivered for a user count as
 * unread only while that user is signed in, and only after the main looper runs. Opening a
 * conversation reads the replies, and each show call passes its settings on in the SDK's toString
 * form. Each counting test uses its own user id, so replies delivered in one test are not counted
 * in another.
 */
package com.pridelor.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;

public class AiHelperTest extends PluginTestBase {
    /**
     * This is the expected toString of the conversation settings built from (1, true, "Hi",
     * "node-7"): intent, always-online flag, welcome message and story node, in that order.
     */
    private static final String CONVERSATION = "conversation{supportIntent=1, contactUsAlwaysOnline=true, welcomeMessage=Hi, storyNode=node-7}";

    /** Signs the player in to the desk and starts it, as the game does. */
    private static void start(String userId) {
        // The user info is set before init, so the polling that init starts counts replies for
        // this user.
        PluginAiHelper.updateUserInfo(userId, "Ada", "s1", "vip", "{}", true);
        PluginAiHelper.init("app-key", "example.aihelp.net", "app-id");
        idle();
    }

    @Test
    public void initStartsPollingTheUnreadCount() {
        start("player-a1");
        AIHelpSupport.deliverReply("player-a1", "Hello");
        AIHelpSupport.deliverReply("player-a1", "Are you there?");
        // The count is still 0 because it is refreshed by queued work that has not run yet. After
        // idle() both replies count, and the log shows the count arriving as 0, then 1, then 2.
        assertEquals(0, PluginAiHelper.getUnreadMsgCnt());
        idle();
        assertEquals(2, PluginAiHelper.getUnreadMsgCnt());
        assertEquals(List.of("onMessageCountArrived -> 0", "onMessageCountArrived -> 1", "onMessageCountArrived -> 2"), logged("PluginAiHelper"));
    }

    @Test
    public void showConversationShowsItsSettingsAndReadsTheReplies() {
        start("player-a2");
        AIHelpSupport.deliverReply("player-a2", "Hello");
        PluginAiHelper.showConversation(1, true, "Hi", "node-7");
        idle();
        assertTrue(logged("AIHelpSupport").contains("showConversation " + CONVERSATION));
        // Showing the conversation marks the delivered reply as read, so no reply stays unread.
        assertEquals(0, PluginAiHelper.getUnreadMsgCnt());
    }

    @Test
    public void faqScreensCarryTheConversationSettings() {
        PluginAiHelper.showAllFAQSections(2, 1, true, "Hi", "node-7");
        PluginAiHelper.showFAQSection("section-3", 2, 1, true, "Hi", "node-7");
        PluginAiHelper.showSingleFAQ("faq-9", 2, 1, true, "Hi", "node-7");
        // FAQ settings wrap the conversation settings: the first int becomes showSupportMoment=2,
        // and the rest map as in CONVERSATION.
        String faq = "faq{showSupportMoment=2, " + CONVERSATION + "}";
        assertEquals(List.of("showAllFAQSections " + faq, "showFAQSection section-3 " + faq, "showSingleFAQ faq-9 " + faq),
                logged("AIHelpSupport"));
    }

    @Test
    public void showOperationShowsItsTabAndTitle() {
        PluginAiHelper.showOperation(1, "Support", 1, true, "Hi", "node-7");
        assertEquals(List.of("showOperation operation{selectIndex=1, conversationTitle=Support, " + CONVERSATION + "}"),
                logged("AIHelpSupport"));
    }

    @Test
    public void theUserDecidesWhoseRepliesAreCounted() {
        start("player-a5");
        AIHelpSupport.deliverReply("player-a5", "Hello");
        idle();
        assertEquals(1, PluginAiHelper.getUnreadMsgCnt());
        // resetUserInfo drops the user, so the same reply is no longer counted (0). Restoring the
        // same user id brings the count back to 1, so the reply stays stored under that user.
        PluginAiHelper.resetUserInfo();
        idle();
        assertEquals(0, PluginAiHelper.getUnreadMsgCnt());
        PluginAiHelper.updateUserInfo("player-a5", "Ada", "s1", "vip", "{}", true);
        idle();
        assertEquals(1, PluginAiHelper.getUnreadMsgCnt());
    }
}
