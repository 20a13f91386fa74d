/*
 * Stand-in for the Cocos2d-x engine's Java-to-JS bridge (the engine is not rebuilt). There is no JS engine,
 * so each script the app hands to the game is logged under the tag "JSBridge": that log is what the game is told.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "JSBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
