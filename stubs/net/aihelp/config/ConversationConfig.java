/* Stand-in for the AIHelp SDK's ConversationConfig; not the real SDK. It keeps the values given. */
package net.aihelp.config;

public class ConversationConfig {
    private final int mSupportIntent;
    private final boolean mContactUsAlwaysOnline;
    private final String mWelcomeMessage;
    private final String mStoryNode;

    private ConversationConfig(int supportIntent, boolean contactUsAlwaysOnline, String welcomeMessage, String storyNode) {
        mSupportIntent = supportIntent;
        mContactUsAlwaysOnline = contactUsAlwaysOnline;
        mWelcomeMessage = welcomeMessage;
        mStoryNode = storyNode;
    }

    @Override
    public String toString() {
        return "conversation{supportIntent=" + mSupportIntent + ", contactUsAlwaysOnline=" + mContactUsAlwaysOnline
                + ", welcomeMessage=" + mWelcomeMessage + ", storyNode=" + mStoryNode + "}";
    }

    public static class Builder {
        public ConversationConfig build(int supportIntent, boolean contactUsAlwaysOnline, String welcomeMessage, String storyNode) {
            return new ConversationConfig(supportIntent, contactUsAlwaysOnline, welcomeMessage, storyNode);
        }
    }
}
