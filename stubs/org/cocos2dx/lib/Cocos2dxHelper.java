/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine is not rebuilt). There is no GL thread
 * here, so a task for it runs at once on the caller's thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }

    public static Activity getActivity() {
        return (Activity) Cocos2dxActivity.getContext();
    }
}
