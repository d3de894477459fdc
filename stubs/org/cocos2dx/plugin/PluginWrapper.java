// Stand-in for cocos2d-x's plugin protocol library (not served by any registry): keeps the context
// that the game's activity hands to the plugin layer and runs plugin work on the main thread.
package org.cocos2dx.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
    private static Context sContext = null;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
