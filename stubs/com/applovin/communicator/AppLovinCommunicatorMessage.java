/* Stand-in for the AppLovin SDK's AppLovinCommunicatorMessage; not the real SDK. */
package com.applovin.communicator;

import android.os.Bundle;

public class AppLovinCommunicatorMessage {
    private final Bundle mMessageData;
    private final String mTopic;

    public AppLovinCommunicatorMessage(Bundle messageData, String topic) {
        mMessageData = messageData;
        mTopic = topic;
    }

    public Bundle getMessageData() {
        return mMessageData;
    }

    public String getTopic() {
        return mTopic;
    }
}
