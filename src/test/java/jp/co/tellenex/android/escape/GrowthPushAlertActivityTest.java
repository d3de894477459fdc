/*
 * Exercises the push alert activity under Robolectric, launched with message and ad identifier
 * extras as a push would deliver them. Each test starts from the dialog the activity shows during
 * setup. The main looper is then driven by hand, because posted and delayed work waits until idle
 * is called. The assertions pin the alert's text, its ten-second wake lock, what each button does,
 * and that a configuration change leaves exactly one alert.
 */
package jp.co.tellenex.android.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GrowthPushAlertActivityTest {
    private ActivityController<GrowthPushAlertActivity> controller;
    private GrowthPushAlertActivity activity;
    private AlertDialog dialog;

    @Before
    public void launchWithPushExtras() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), GrowthPushAlertActivity.class)
                .putExtra("message", "A new room is open")
                .putExtra("adIdentifier", "ad-42");
        controller = Robolectric.buildActivity(GrowthPushAlertActivity.class, push).setup();
        activity = controller.get();
        // The latest dialog is the last one shown in this test, here the alert built during setup;
        // the cast fails if the activity shows some other dialog last.
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheMessageUntitledAndWakesTheScreenForTenSeconds() {
        assertTrue(dialog.isShowing());
        assertEquals("A new room is open", shadowOf(dialog).getMessage().toString());
        assertNull(activity.getActionBar());

        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // Nine seconds of idle must leave the lock held and one more must release it, so the
        // release falls after nine and no later than ten seconds from setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(wakeLock.isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void positiveButtonLogsTheAdAndOpensTheApp() {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The negative-button test proves that setup logs nothing under this tag, so both entries
        // come from the click; the ad identifier is the second.
        assertEquals("ad-42", ShadowLog.getLogsForTag("chinkore").get(1).msg);
        assertEquals(EscapeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows that finish() was called; the activity is not destroyed until the
        // controller moves it on.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void negativeButtonOnlyClosesTheAlert() {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("chinkore").isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationRestoresOneAlertThatStillLogsTheAd() {
        // recreate destroys and rebuilds the activity as a rotation would, and the old dialog
        // stays in ShadowDialog's list of shown dialogs.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Shown dialogs include the one from before recreate, so only those still showing are
        // counted; two would mean the restored alert was shown twice.
        Set<Dialog> showing = new HashSet<>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) showing.add(shown);
        }
        assertEquals(1, showing.size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rebuilt alert must still log the ad identifier, so the extras survive the rebuild.
        assertEquals("ad-42", ShadowLog.getLogsForTag("chinkore").get(1).msg);
    }
}
