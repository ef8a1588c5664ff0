package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity, which no registry serves. There is no GL thread
 * here: runOnGLThread runs the runnable on the main thread.
 */
public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
