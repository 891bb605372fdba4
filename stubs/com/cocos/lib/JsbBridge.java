/*
 * Stand-in for the Cocos engine's native-to-script bridge. There is no script engine here, so what
 * would reach the game's script is written to the log under the tag "JsbBridge".
 */
package com.cocos.lib;

import android.util.Log;

public class JsbBridge {
    public static void sendToScript(String name, String message) {
        Log.i("JsbBridge", name + ": " + message);
    }
}
