/*
 * Sets the plugin layer's shared context on every creation, so each new instance, including one
 * rebuilt after rotation, becomes the context plugins see.
 */
package jp.co.tellenex.android.escape;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.plugin.PluginWrapper;

/** The launcher activity: hands itself to the plugin layer, which the engine's plugins then use. */
public class EscapeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginWrapper.init(this);
    }
}
