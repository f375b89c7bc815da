package com.mirolix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.mirolix.entrypoint.DelaFirstRunActivity;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.MirolixStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the Application from the manifest, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstLaunchOpensTheFirstRunScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MirolixStart);
        DelaMain main = Robolectric.buildActivity(DelaMain.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DelaFirstRunActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterLaunchShowsTheHomePages() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("MirolixPrefs", 0).edit().putBoolean("Is_First_Run", false).commit();
        DelaMain main = Robolectric.buildActivity(DelaMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getWindow().getDecorView());
        assertTrue(!main.isFinishing());
    }
}
