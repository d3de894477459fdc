/*
 * Checks the OS handler's two static queries: each getUUID call returns a new UUID string, and
 * getOSVersion reports the API level as a float.
 */
package jp.co.tellenex.android.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Build;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H3OSHandlerJavaTest {

    @Test
    public void givesANewUuidEachCallAndTheApiLevel() {
        String first = H3OSHandlerJava.getUUID();
        // A round trip through UUID.fromString gives back the same string only when it is in
        // canonical lowercase hyphenated form.
        assertEquals(first, UUID.fromString(first).toString());
        assertNotEquals(first, H3OSHandlerJava.getUUID());

        assertEquals((float) Build.VERSION.SDK_INT, H3OSHandlerJava.getOSVersion(), 0f);
    }
}
