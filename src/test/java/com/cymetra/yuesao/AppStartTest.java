/*
 * Drives a cold start through the launcher intent. Device.backend() must run first so app HTTP
 * reaches the BackendServer. The splash activity is then built from the intent, three seconds of
 * looper time are idled, and the activity the splash started is launched and checked in turn.
 */
package com.cymetra.yuesao;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cymetra.yuesao.ui.LoginActivity;
import com.cymetra.yuesao.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start command: the launcher activity as a device opens it, with no stored login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenLogin() throws Exception {
        Device.backend();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof YuesaoAppliction);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        Activity splash = Device.launch(launch);
        assertTrue(splash instanceof SplashActivity);
        Device.show(splash, "1-splash");

        // The hand-off to login runs on the main looper's clock, so Device.next() is read only
        // after these three simulated seconds have been idled.
        Device.run(3000);
        Activity login = Device.next();
        assertTrue(login instanceof LoginActivity);
        assertTrue(splash.isFinishing());
        Device.show(login, "2-login");
    }
}
