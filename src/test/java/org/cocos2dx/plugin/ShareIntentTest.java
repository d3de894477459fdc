/*
 * Checks how the ShareIntent plugin turns a share request into an activity start for each value of
 * the type key. twitter and facebook target their installed apps or else fall back to mobile web
 * pages, line opens a message URL, and review asks first and then opens the store page. Each test
 * launches the game activity so PluginWrapper holds it, then reads the started intent back from
 * that activity's shadow. A missing type starts nothing and is logged as an error.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Hashtable;

import jp.co.tellenex.android.escape.EscapeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareIntentTest {
    private EscapeActivity activity;
    private ShareIntent plugin;

    @Before
    public void startTheGame() {
        activity = Robolectric.buildActivity(EscapeActivity.class).setup().get();
        plugin = new ShareIntent(PluginWrapper.getContext());
    }

    /**
     * Puts only the arguments that are not null, so a test can omit any key; returns the next
     * started intent, or null if the share started none.
     */
    private Intent share(String type, String text, String url) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        if (type != null) info.put("type", type);
        if (text != null) info.put("text", text);
        if (url != null) info.put("url", url);
        plugin.share(info);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers an installed activity that answers a plain-text ACTION_SEND query; whether such
     * entries exist decides between opening the app and opening the web page, as the next two
     * tests show.
     */
    private void install(String packageName, String activityName) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.name = activityName;
        resolveInfo.activityInfo.applicationInfo = new ApplicationInfo();
        resolveInfo.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), resolveInfo);
    }

    @Test
    public void twitterAndFacebookOpenTheirComposeActivityWhenInstalled() {
        // An unrelated app is registered first, so the choice has to go by package name and not by
        // being the only match.
        install("com.example.other", "com.example.other.ShareActivity");
        install("com.twitter.applib", "com.twitter.applib.PostActivity");
        install("com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler");

        Intent tweet = share("twitter", "escaped!", null);
        assertEquals(new ComponentName("com.twitter.applib", "com.twitter.applib.PostActivity"), tweet.getComponent());
        assertEquals("escaped!", tweet.getStringExtra(Intent.EXTRA_TEXT));
        // The tweet intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((tweet.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent post = share("facebook", "escaped!", "http://example.com/");
        assertEquals(new ComponentName("com.facebook.katana",
                "com.facebook.katana.activity.composer.ImplicitShareIntentHandler"), post.getComponent());
        // For facebook, the text and the URL are joined by a single space.
        assertEquals("escaped! http://example.com/", post.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutTheAppsTheMobilePagesOpen() {
        install("com.example.other", "com.example.other.ShareActivity");

        // Without the app, twitter's text goes into the status query of the compose page, while
        // facebook opens its mobile home page and drops both text and URL.
        assertEquals(Uri.parse("http://mobile.twitter.com/compose/tweet?status=escaped!"),
                share("twitter", "escaped!", null).getData());
        assertEquals(Uri.parse("http://m.facebook.com"), share("facebook", "escaped!", "http://example.com/").getData());
    }

    @Test
    public void lineOpensItsMessageUrlAndAMissingTypeIsLogged() {
        // line puts the text straight into the path of its message URL, with no app registered.
        assertEquals(Uri.parse("http://line.naver.jp/R/msg/text/escaped!"), share("line", "escaped!", null).getData());

        // With no type, nothing is started and the first ShareIntent log entry is at ERROR level.
        assertNull(share(null, "escaped!", null));
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("ShareIntent").get(0).type);
    }

    @Test
    public void reviewAsksAndItsPositiveButtonOpensTheStorePage() {
        // review starts nothing at once; its dialog is posted, so the looper must idle before the
        // dialog can be fetched.
        assertNull(share("review", null, null));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the positive button starts the store URI, which names the app's package with
        // reviewId 0.
        assertEquals(Uri.parse("market://details?id=jp.co.tellenex.android.escape&reviewId=0"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void sdkVersionIsTheSimCountryCode() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("jp");

        // getSDKVersion returns the SIM country code, not a version number.
        assertEquals("jp", plugin.getSDKVersion());
    }
}
