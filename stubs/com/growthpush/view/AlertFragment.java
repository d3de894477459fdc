// Stand-in for the GrowthPush push SDK (not served by any registry; a push service is not rebuilt):
// the alert that shows a push message in its activity.
package com.growthpush.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class AlertFragment extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getIntent().getStringExtra("message"))
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
    }

    /** Opens the app on the positive button; every button closes the alert's activity. */
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (launch != null) {
                activity.startActivity(launch);
            }
        }
        activity.finish();
    }
}
