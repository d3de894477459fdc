/*
 * Static helpers for the native side: a random UUID string and the API level as a float, plus a
 * native callback for remote ad data.
 */
package jp.co.tellenex.android.escape;

import android.os.Build;
import android.util.Log;

import java.util.UUID;

public class H3OSHandlerJava {
    
    public H3OSHandlerJava() {
        super();
    }
    
    public static String getUUID() {
        // Stays empty if UUID generation throws.
        String uuid = "";
        try {
            
            uuid = UUID.randomUUID().toString();
            
        } catch(Exception e) {
            Log.d("escape", "generateUUID : " + e.getMessage());
        }
        return uuid;
    }
    
    public static float getOSVersion() {
        float androidVersion = 0;
        try {
            // SDK_INT is the API level, so for example 19 becomes 19.0, not a release number.
            androidVersion = Float.valueOf(Build.VERSION.SDK_INT);
        } catch(Exception e){
            Log.d("escape", "getOSVersion : " + e.getMessage());
        }
        return androidVersion;
    }
    
    public native void onRemoteAdExists(String id ,String type, String iconUrl);
    
}
