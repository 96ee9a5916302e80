// Stand-in for the Cocos2d-x JavaScript bridge (there is no JS engine here): the script the game
// would run is written to the log under this class's tag.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    /**
     * Returns the script's length, as nothing evaluates it.
     */
    public static int evalString(String script) {
        Log.i(TAG, script);
        return script.length();
    }
}
