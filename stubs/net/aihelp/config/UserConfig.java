/* Stand-in for the AIHelp SDK's UserConfig; not the real SDK. It keeps the values given. */
package net.aihelp.config;

public class UserConfig {
    private final String mUserId;
    private final String mUserName;
    private final String mServerId;
    private final String mUserTags;
    private final String mCustomData;
    private final boolean mSyncCrmInfo;

    private UserConfig(String userId, String userName, String serverId, String userTags, String customData, boolean syncCrmInfo) {
        mUserId = userId;
        mUserName = userName;
        mServerId = serverId;
        mUserTags = userTags;
        mCustomData = customData;
        mSyncCrmInfo = syncCrmInfo;
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        return "user{userId=" + mUserId + ", userName=" + mUserName + ", serverId=" + mServerId + ", userTags="
                + mUserTags + ", customData=" + mCustomData + ", isSyncCrmInfo=" + mSyncCrmInfo + "}";
    }

    public static class Builder {
        public UserConfig build(String userId, String userName, String serverId, String userTags, String customData, boolean isSyncCrmInfo) {
            return new UserConfig(userId, userName, serverId, userTags, customData, isSyncCrmInfo);
        }
    }
}
