/*
 * Stand-in for the AIHelp SDK's AIHelpSupport; not the real SDK and no support desk. It keeps, for
 * each user, the support replies not yet read; replies arrive through deliverReply, the desk's
 * server side, which the plugin never calls. Polling reports the current user's unread count when
 * it starts and whenever it changes; showing a conversation reads that user's replies. What a
 * screen would show is written to the log under the tag "AIHelpSupport".
 */
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

public class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";
    /** The user before updateUserInfo and after resetUserInfo. */
    private static final String ANONYMOUS = "";

    private static final Map<String, List<String>> sUnreadReplies = new HashMap<>();
    private static String sUserId = ANONYMOUS;
    private static OnAIHelpInitializedCallback sInitializedCallback = null;
    private static OnMessageCountArrivedCallback sCountCallback = null;
    private static int sReportedCount = -1;

    public static void init(Context context, String appKey, String domain, String appId) {
        Log.i(TAG, "init appKey=" + appKey + " domain=" + domain + " appId=" + appId);
        post(() -> {
            if (sInitializedCallback != null) {
                sInitializedCallback.onAIHelpInitialized();
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        sInitializedCallback = callback;
    }

    public static void startUnreadMessageCountPolling(OnMessageCountArrivedCallback callback) {
        sCountCallback = callback;
        sReportedCount = -1;
        reportUnreadCount();
    }

    public static void showConversation(ConversationConfig config) {
        Log.i(TAG, "showConversation " + config);
        sUnreadReplies.remove(sUserId);
        reportUnreadCount();
    }

    public static void showAllFAQSections(FaqConfig config) {
        Log.i(TAG, "showAllFAQSections " + config);
    }

    public static void showFAQSection(String sectionId, FaqConfig config) {
        Log.i(TAG, "showFAQSection " + sectionId + " " + config);
    }

    public static void showSingleFAQ(String faqId, FaqConfig config) {
        Log.i(TAG, "showSingleFAQ " + faqId + " " + config);
    }

    public static void showOperation(OperationConfig config) {
        Log.i(TAG, "showOperation " + config);
    }

    public static void updateUserInfo(UserConfig config) {
        Log.i(TAG, "updateUserInfo " + config);
        sUserId = config.getUserId();
        reportUnreadCount();
    }

    public static void resetUserInfo() {
        Log.i(TAG, "resetUserInfo");
        sUserId = ANONYMOUS;
        reportUnreadCount();
    }

    /** The desk's server side: a support reply to that user arrives. */
    public static void deliverReply(String userId, String reply) {
        Log.i(TAG, "reply to " + userId + ": " + reply);
        sUnreadReplies.computeIfAbsent(userId, id -> new ArrayList<>()).add(reply);
        reportUnreadCount();
    }

    private static void reportUnreadCount() {
        List<String> replies = sUnreadReplies.get(sUserId);
        int count = replies == null ? 0 : replies.size();
        OnMessageCountArrivedCallback callback = sCountCallback;
        if (callback != null && count != sReportedCount) {
            sReportedCount = count;
            post(() -> callback.onMessageCountArrived(count));
        }
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
