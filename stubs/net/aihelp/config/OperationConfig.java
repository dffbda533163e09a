/* Stand-in for the AIHelp SDK's OperationConfig; not the real SDK. It keeps the values given. */
package net.aihelp.config;

public class OperationConfig {
    private final int mSelectIndex;
    private final String mConversationTitle;
    private final ConversationConfig mConversationConfig;

    private OperationConfig(int selectIndex, String conversationTitle, ConversationConfig conversationConfig) {
        mSelectIndex = selectIndex;
        mConversationTitle = conversationTitle;
        mConversationConfig = conversationConfig;
    }

    @Override
    public String toString() {
        return "operation{selectIndex=" + mSelectIndex + ", conversationTitle=" + mConversationTitle + ", "
                + mConversationConfig + "}";
    }

    public static class Builder {
        public OperationConfig build(int selectIndex, String conversationTitle, ConversationConfig conversationConfig) {
            return new OperationConfig(selectIndex, conversationTitle, conversationConfig);
        }
    }
}
