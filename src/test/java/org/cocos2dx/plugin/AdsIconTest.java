/*
 * Drives the AdsIcon ads plugin under Robolectric on a 360 by 640 dp xxhdpi screen, which is 1080
 * by 1920 pixels. Each test clears the plugin's static state, launches the game activity so
 * PluginWrapper holds it, and builds a fresh plugin on it. Work the plugin posts to the main
 * thread runs only when a test calls idle, so many results are checked both before and after.
 * Icons are read back through the plugin's static maps and through the window manager's list of
 * added views.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import jp.co.tellenex.android.escape.EscapeActivity;
import jp.maru.mrd.IconCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdsIconTest {
    private AdsIcon plugin;

    @Before
    public void startTheGame() {
        // The plugin keeps its state in statics, which outlive a test in the same class loader.
        for (String field : new String[] {"gameFeat", "ast", "iconGameFeatIconHash", "iconAstIconHash"}) {
            ReflectionHelpers.setStaticField(AdsIcon.class, field, null);
        }
        // gfActivated is cleared as well, so the main-thread test sees the flag go from false to
        // true within itself instead of carrying a true over from an earlier test.
        AdsIcon.gfActivated = false;
        // The plugin is built after setup, so getContext already returns the activity and the
        // plugin's windows are added through that activity's window manager.
        Robolectric.buildActivity(EscapeActivity.class).setup();
        plugin = new AdsIcon(PluginWrapper.getContext());
    }

    private static Hashtable<String, String> info(String key, String value) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put(key, value);
        return info;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> windowViews() {
        // The window service is shadowed by ShadowWindowManagerImpl, whose getViews lists every
        // view added and not yet removed.
        ShadowWindowManagerImpl windowManager = Shadow.extract(PluginWrapper.getContext().getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    @Test
    public void astIdKeysTheAstLoader() {
        plugin.configDeveloperInfo(info("AstID", "media-7"));

        assertEquals("media-7", AdsIcon.getAstIconLoader().getMediaId());
    }

    @Test
    public void gameFeatIsActivatedOnTheMainThread() {
        plugin.activateGfController();
        // The activation is posted rather than run inline, so the flag stays false until the main
        // looper idles.
        assertFalse(AdsIcon.gfActivated);

        idle();
        assertTrue(AdsIcon.gfActivated);
    }

    @Test
    public void spotIconIsPlacedInBaseCoordinatesAndCached() {
        // The first call returns null because the icon is built by work posted to the main thread;
        // after idle, the same call returns the cached icon.
        assertNull(AdsIcon._createSpotIcon(10, 20, 5, true));
        idle();

        IconCell icon = AdsIcon._createSpotIcon(10, 20, 5, true);
        // Tag 5 is cached under 2005, and tag 1 below under 2001, so the key is 2000 plus the tag.
        assertSame(icon, AdsIcon.getAstIconHash().get(2005));
        assertTrue(windowViews().contains(icon));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        // x and y are measured from the screen centre, where 540 and 960 are half of 1080 by 1920;
        // 128 equals half the 256-pixel width.
        assertEquals(33 + 0 - 540 + 128, params.x);
        assertEquals(67 + 1 - 960 + 128, params.y);
        assertEquals(256, params.width);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(AdsIcon.getAstIconLoader().isLoading());

        AdsIcon._createSpotIcon(-1, 0, 6, false);
        idle();
        // Created with false as its last argument, the tag-6 icon comes back INVISIBLE after idle,
        // while the tag-5 icon above, created with true, is VISIBLE.
        assertEquals(View.INVISIBLE, AdsIcon._createSpotIcon(-1, 0, 6, false).getVisibility());
    }

    @Test
    public void hideAdsHidesTheTaggedIconAndLogsABadTag() {
        AdsIcon._createSpotIcon(10, 20, 5, false);
        idle();

        // A tag that does not parse as a number must not throw; both calls post their work, hence
        // the idle before checking.
        plugin.hideAds(info("tag", "5"));
        plugin.hideAds(info("tag", "five"));
        idle();

        assertEquals(View.INVISIBLE, AdsIcon.getAstIconHash().get(2005).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("AdsIcon").get(0).msg.startsWith("hideSpotIcon thread : "));
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp-xxhdpi")
    public void scaleFollowsTheHeightOfAWideDisplay() {
        // 400 by 640 dp at xxhdpi is 1200 by 1920 pixels; on this wider-than-base screen the scale
        // is the height over 568, about 3.38.
        assertEquals(1920 / 568f, AdsIcon.getActualScale(), 0f);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void scaleUsesTheShortBaseBelowHd() {
        // mdpi keeps 480 by 800 pixels, and the scale is the width over 320, which is 1.5.
        assertEquals(480 / 320f, AdsIcon.getActualScale(), 0f);
    }

    @Test
    public void showAdsPutsTheIconRowAtTheTopAndStartsBothLoaders() {
        // With empty info and position 0, a single top-gravity row holds both SDKs' icons:
        // GameFeat under keys 1 and 2, AST under keys 3 and 4.
        plugin.showAds(new Hashtable<String, String>(), 0);
        idle();

        View row = (View) AdsIcon.getGameFeatIconHash().get(1).getParent();
        assertTrue(windowViews().contains(row));
        assertSame(row, AdsIcon.getAstIconHash().get(4).getParent());
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) row.getLayoutParams()).gravity);
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), AdsIcon.getGameFeatIconHash().keySet());
        assertTrue(AdsIcon.getGfAppController().isLoading());
        assertTrue(AdsIcon.getAstIconLoader().isLoading());

        AdsIcon._createSpotIcon(0, 0, 1, false);
        idle();
        // Spot icons share the AST map with the row icons, so row keys 3 and 4 sit beside 2001 for
        // the tag-1 spot icon.
        assertEquals(new HashSet<Integer>(Arrays.asList(3, 4, 2001)), AdsIcon.getAstIconHash().keySet());
    }
}
