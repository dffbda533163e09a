/*
 * Connects the game to the AIHelp support SDK through static methods: getInstance creates the
 * singleton, initWithActivity stores the activity, and init starts the SDK and registers that
 * singleton as its initialization listener. When the SDK reports it is ready, onAIHelpInitialized
 * starts unread-message polling, and each poll result overwrites a static counter that
 * getUnreadMsgCnt returns. Every show method builds a ConversationConfig from the same four
 * parameters and wraps it in a FAQ or operation config where the screen needs one. getInstance
 * must run before init, because init reads _instance directly.
 */
package com.pridelor.commonlib;

import android.util.Log;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Implements the AIHelp initialization callback so the singleton passed to
 * setOnAIHelpInitializedCallback is the object that receives onAIHelpInitialized.
 */
public class PluginAiHelper implements OnAIHelpInitializedCallback {
     
    private static String TAG = "PluginAiHelper";
    private static PluginAiHelper _instance = null;
    private Cocos2dxActivity _appActivity = null;

    /**
     * Latest unread count from polling; it stays 0 until the first callback arrives.
     */
    private static int AIHelpUnreadMsgCnt = 0;

     /**
      * Creates the instance lazily on the first call, and every later call returns that same
      * object.
      */
     static public PluginAiHelper getInstance() {

         if(_instance == null) {
             _instance = new PluginAiHelper();
         }

         return _instance;
     }

     public void initWithActivity(Cocos2dxActivity activity) {
         _appActivity = activity;
     }

    @Override
    public void onAIHelpInitialized() {
        // Polling starts only after the SDK signals readiness, and each arrival replaces the
        // cached value rather than adding to it, so a callback of 3 followed by one of 0 leaves
        // getUnreadMsgCnt returning 0.
        AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(int unreadCount) {
                Log.d(TAG, "onMessageCountArrived -> " + unreadCount);
                AIHelpUnreadMsgCnt = unreadCount;
            }
        });
    }

     /**
      * Reads _instance without creating it, so getInstance must have been called first. The SDK
      * gets its context from Cocos2dxActivity.getContext(), and the stored activity is not used.
      */
     static public void init(String appKey, String domain, String appId) {
         Cocos2dxActivity activity = _instance._appActivity;
         AIHelpSupport.init(Cocos2dxActivity.getContext(), appKey, domain, appId);
         AIHelpSupport.setOnAIHelpInitializedCallback(_instance);
     }

     static public void showConversation(
             int supportIntent,
             boolean contactUsAlwaysOnline,
             String welcomeMessage,
             String storyNode
     ) {
         // The same four conversation arguments are turned into a ConversationConfig in every show
         // method, so they behave the same whichever screen opens the conversation.
         ConversationConfig conversationConfig = new ConversationConfig.Builder()
                 .build(supportIntent, contactUsAlwaysOnline, welcomeMessage, storyNode);

         AIHelpSupport.showConversation(conversationConfig);
     }

     static public void showAllFAQSections(
             int showSupportMoment,
             int supportIntent,
             boolean contactUsAlwaysOnline,
             String welcomeMessage,
             String storyNode
     ) {
         ConversationConfig conversationConfig = new ConversationConfig.Builder()
                 .build(supportIntent, contactUsAlwaysOnline, welcomeMessage, storyNode);

         // The FAQ config embeds the conversation config built above together with
         // showSupportMoment.
         FaqConfig faqConfig = new FaqConfig.Builder()
                 .build(showSupportMoment, conversationConfig);

         AIHelpSupport.showAllFAQSections(faqConfig);
     }

     static public void showFAQSection(
             String sectionId,
             int showSupportMoment,
             int supportIntent,
             boolean contactUsAlwaysOnline,
             String welcomeMessage,
             String storyNode
     ) {
         ConversationConfig conversationConfig = new ConversationConfig.Builder()
                 .build(supportIntent, contactUsAlwaysOnline, welcomeMessage, storyNode);

         FaqConfig faqConfig = new FaqConfig.Builder()
                 .build(showSupportMoment, conversationConfig);

         AIHelpSupport.showFAQSection(sectionId, faqConfig);
     }

     static public void showSingleFAQ(
             String faqId,
             int showSupportMoment,
             int supportIntent,
             boolean contactUsAlwaysOnline,
             String welcomeMessage,
             String storyNode
     ) {
         ConversationConfig conversationConfig = new ConversationConfig.Builder()
                 .build(supportIntent, contactUsAlwaysOnline, welcomeMessage, storyNode);

         FaqConfig faqConfig = new FaqConfig.Builder()
                 .build(showSupportMoment, conversationConfig);

         AIHelpSupport.showSingleFAQ(faqId, faqConfig);
     }

     static public void showOperation(
             int selectIndex,
             String conversationTitle,
             int supportIntent,
             boolean contactUsAlwaysOnline,
             String welcomeMessage,
             String storyNode
     ) {
         ConversationConfig conversationConfig = new ConversationConfig.Builder()
                 .build(supportIntent, contactUsAlwaysOnline, welcomeMessage, storyNode);

         // The operation config combines the selected tab index, the conversation title and the
         // conversation config.
         OperationConfig operationConfig = new OperationConfig.Builder()
                 .build(selectIndex, conversationTitle, conversationConfig);

         AIHelpSupport.showOperation(operationConfig);
     }

     static public void updateUserInfo(
             String userId,
             String userName,
             String serverId,
             String userTags,
             String customData,
             boolean isSyncCrmInfo
     ) {
         // All six user fields go into one UserConfig, so each call replaces the user data as a
         // whole rather than field by field.
         UserConfig userInfo = new UserConfig.Builder()
                 .build(userId, userName, serverId, userTags, customData, isSyncCrmInfo);

         AIHelpSupport.updateUserInfo(userInfo);
     }

     static public void resetUserInfo() {
         AIHelpSupport.resetUserInfo();
     }

     /**
      * Returns the cached counter and does not query the SDK, so it reads 0 until polling has
      * delivered a value.
      */
     static public int getUnreadMsgCnt() {
        return AIHelpUnreadMsgCnt;
     }

}
