/*
 * Stand-in for the AppLovin SDK's AppLovinCommunicator; not the real SDK. It delivers each
 * published message to the subscribers of its topic; the MAX ads stand-in publishes revenue here.
 */
package com.applovin.communicator;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AppLovinCommunicator {
    private static AppLovinCommunicator sInstance = null;
    private final Map<String, Set<AppLovinCommunicatorSubscriber>> mSubscribers = new HashMap<>();

    public static AppLovinCommunicator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinCommunicator();
        }
        return sInstance;
    }

    public void subscribe(AppLovinCommunicatorSubscriber subscriber, String topic) {
        mSubscribers.computeIfAbsent(topic, t -> new LinkedHashSet<>()).add(subscriber);
    }

    public void publish(AppLovinCommunicatorMessage message) {
        for (AppLovinCommunicatorSubscriber subscriber : mSubscribers.getOrDefault(message.getTopic(), Collections.emptySet())) {
            subscriber.onMessageReceived(message);
        }
    }
}
