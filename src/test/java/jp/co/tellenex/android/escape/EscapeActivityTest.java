/*
 * Launches the game activity under Robolectric and checks that plugins reach it: the plugin
 * context is the activity itself, and a url share made through that context starts a view intent
 * for the given address.
 */
package jp.co.tellenex.android.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.util.Hashtable;

import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.ShareIntent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: run alone with mvn -B test -Dtest=EscapeActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class EscapeActivityTest {

    @Test
    public void launchHandsTheActivityToThePlugins() {
        // setup() drives the activity through create, start and resume, so onCreate has registered
        // it before the assertion.
        EscapeActivity activity = Robolectric.buildActivity(EscapeActivity.class).setup().get();
        assertSame(activity, PluginWrapper.getContext());

        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("type", "url");
        info.put("url", "http://example.com/");
        new ShareIntent(PluginWrapper.getContext()).share(info);

        // getNextStartedActivity gives null if the share started nothing, and the assertions below
        // would then fail with a NullPointerException.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://example.com/"), started.getData());
    }
}
