/*
 * Shows a push alert as a dialog fragment over a translucent, untitled activity, and passes the
 * launching intent's extras to the fragment as its arguments. Before the dialog appears, onCreate
 * lets the window show over the lock screen on older releases. It also holds a screen-bright wake
 * lock for a fixed time so the device lights up. onDestroy removes the lock-screen flags again.
 */
package jp.co.tellenex.android.escape;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.growthpush.utils.SystemUtils;
import com.growthpush.view.AlertFragment;

/**
 * The suppression covers the inner fragment's constructor that takes the extras; it keeps them as
 * the fragment's arguments so the fragment can be rebuilt after the activity is recreated.
 */
@SuppressLint("ValidFragment")
public class GrowthPushAlertActivity extends FragmentActivity {

    /**
     * Milliseconds, as postDelayed expects, so the wake lock is held for ten seconds.
     */
    private static final int WAKE_LOCK_TIMEOUT = 10000;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_Translucent);
        manageKeyguard();
        managePower();
        // Only on a first launch: after recreation the fragment manager restores the dialog
        // fragment itself, so showing a new one here would stack a second dialog.
        if (savedInstanceState == null) {
            AlertFragment fragment = new GrowthPushAlertFragment(getIntent().getExtras());
            fragment.show(getSupportFragmentManager(), getClass().getName());
        }
    }

    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onDestroy();
    }

    private void manageKeyguard() {
        KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        // Flags are added only when the keyguard is active and the release is older than Jelly
        // Bean (API 16).
        if (keyguardManager.inKeyguardRestrictedInputMode() && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    private void managePower() {
        PowerManager powerManager = SystemUtils.getPowerManager(getApplicationContext());
        if (powerManager != null) {
            final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            // The Handler uses the looper of the thread running onCreate, so the release runs
            // there after the timeout even if the activity is already gone.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    wakeLock.release();
                }
            }, WAKE_LOCK_TIMEOUT);
        }
    }

    public static class GrowthPushAlertFragment extends AlertFragment {
        public GrowthPushAlertFragment() {
        }

        public GrowthPushAlertFragment(Bundle extra) {
        	setArguments(extra);
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Only the positive button reads the ad identifier, and every click still reaches
            // AlertFragment's own handling below.
            if (which == DialogInterface.BUTTON_POSITIVE) {
            	Log.d("chinkore", "onReceive");
                String adId = getArguments().getString("adIdentifier");
                if (adId != null) {
                	Log.d("chinkore", adId);
                }
            }
            super.onClick(dialogInterface, which);
        }
    }
}
