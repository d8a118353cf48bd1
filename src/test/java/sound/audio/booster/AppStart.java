/*
 * Test helper that launches the app the way the home screen does. The package's launch intent goes
 * to SplashActivity, and the intent it forwards is checked and then used to build and set up
 * MainActivity. prefs opens the same VolumeBooster preferences file the app writes, so a test can
 * seed values before start and read them after.
 */
package sound.audio.booster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does: SplashActivity, then the activity that it opens. */
final class AppStart {
    private AppStart() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("VolumeBooster", 0);
    }

    static ActivityController<MainActivity> start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("sound.audio.booster");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Fails if the splash started nothing, started another class, or did not finish.
        if (next == null || !next.getComponent().getClassName().equals(MainActivity.class.getName()) || !splash.isFinishing()) {
            throw new AssertionError("SplashActivity did not hand on to MainActivity");
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs the work the activity posted during setup, so a test sees the finished first
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
