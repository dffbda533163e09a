package com.pridelor.commonlib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeSide;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the game's activity before each test and reads what comes back from the plugins. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected AppActivity activity;

    @Before
    public void startGame() {
        NativeSide.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Runs what was posted to the main looper, the UI and GL threads here. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the task on a thread of its own, such as the game's GL thread or an SDK's thread. */
    protected static void onAnotherThread(Runnable task) throws InterruptedException {
        Thread thread = new Thread(task);
        thread.start();
        thread.join();
    }

    /** The native calls whose line contains the text. */
    protected static List<String> calls(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : NativeSide.calls) {
            if (line.contains(text)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The messages logged under the tag. */
    protected static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
