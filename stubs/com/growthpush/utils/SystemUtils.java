// Stand-in for the GrowthPush push SDK (not served by any registry; a push service is not rebuilt).
package com.growthpush.utils;

import android.content.Context;
import android.os.PowerManager;

public class SystemUtils {
    public static PowerManager getPowerManager(Context context) {
        return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }
}
