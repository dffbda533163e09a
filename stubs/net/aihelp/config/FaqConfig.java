/* Stand-in for the AIHelp SDK's FaqConfig; not the real SDK. It keeps the values given. */
package net.aihelp.config;

public class FaqConfig {
    private final int mShowSupportMoment;
    private final ConversationConfig mConversationConfig;

    private FaqConfig(int showSupportMoment, ConversationConfig conversationConfig) {
        mShowSupportMoment = showSupportMoment;
        mConversationConfig = conversationConfig;
    }

    @Override
    public String toString() {
        return "faq{showSupportMoment=" + mShowSupportMoment + ", " + mConversationConfig + "}";
    }

    public static class Builder {
        public FaqConfig build(int showSupportMoment, ConversationConfig conversationConfig) {
            return new FaqConfig(showSupportMoment, conversationConfig);
        }
    }
}
