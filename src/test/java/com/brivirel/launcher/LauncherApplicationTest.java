/*
 * Checks that the application created from the manifest leaves LauncherApp's settings set and the
 * licence callback's recorded answer at NOT_LICENSED.
 */
package com.brivirel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {

    @Test
    public void appStartSetsUpTheAppAndTheLicenceCheckRefuses() {
        // Robolectric creates LauncherApplication from the manifest and runs its onCreate
        assertNotNull(LauncherApp.getInstance().settings);
        assertEquals(LicenseCallback.Answer.NOT_LICENSED, LicenseCallback.getAnswer());
    }
}
