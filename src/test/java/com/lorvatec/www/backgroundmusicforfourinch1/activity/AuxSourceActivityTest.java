/*
 * Checks that the AUX screen writes "l" into the speaker control file when it comes up and "a"
 * when it pauses. It also checks that nothing is written or created when the file is missing.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The speaker plays line-in while the AUX screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AuxSourceActivityTest {
    /**
     * The path is relative to the working directory, the same path that StartApp creates.
     */
    private final File control = new File("sys/codec-spk-ctl/spk-ctl");

    @After
    public void removeControlFile() {
        // File.delete fails on a directory that isn't empty, so the file goes first, then its
        // directory, then sys.
        control.delete();
        control.getParentFile().delete();
        new File("sys").delete();
    }

    @Test
    public void switchesSpeakerToLineInWhileShown() throws Exception {
        removeControlFile();  // one left by the start
        Robolectric.buildActivity(AuxSourceActivity.class).setup().pause();
        assertFalse(control.exists());  // no control file: nothing written, nothing created

        control.getParentFile().mkdirs();
        control.createNewFile();
        ActivityController<AuxSourceActivity> aux = Robolectric.buildActivity(AuxSourceActivity.class).setup();
        // The whole file content is compared, so each write must replace what was there rather
        // than append.
        assertEquals("l", new String(Files.readAllBytes(control.toPath())));
        aux.pause();
        assertEquals("a", new String(Files.readAllBytes(control.toPath())));
    }
}
