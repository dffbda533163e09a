/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity; not the engine. It keeps only what the
 * plugins call: the static context and a "GL thread" that is the main looper here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    private final Handler mGLThread = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    /** Queues the task for the game's thread. */
    public void runOnGLThread(Runnable runnable) {
        mGLThread.post(runnable);
    }
}
