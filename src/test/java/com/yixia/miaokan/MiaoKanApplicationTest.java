/*
 * Checks that the application Robolectric builds from the manifest registers itself as
 * BaseAppcation's instance and context and has initialised Fresco.
 */
package com.yixia.miaokan;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.yixia.baselibrary.application.BaseAppcation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The application starts in the app's own process and sets up its shared parts. */
@RunWith(RobolectricTestRunner.class)
public class MiaoKanApplicationTest {

    @Test
    public void startsInTheMainProcess() {
        // The cast fails if the manifest names another application class.
        MiaoKanApplication app = (MiaoKanApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseAppcation.getInstance());
        assertSame(app, BaseAppcation.getmContext());
        assertTrue(Fresco.hasBeenInitialized());
    }
}
