/*
 * Robolectric tests of the booster page, each launched through AppStart. They cover saved stream
 * levels on bars and labels, dragging a bar, the Boost flow and its progress dialog, the
 * interstitial retries, the rate dialog and the ongoing boost notification. Position i in the four
 * arrays is one stream, tying it to its bar, its label and its preference key. Ads come from the
 * stub's static list, which clearAds empties after every test.
 */
package sound.audio.booster;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProgressDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoosterPageTest {
    /**
     * Entry i of STREAMS, BARS, LABELS and KEYS must name the same stream (system, media,
     * notification); reordering one array alone breaks every loop below.
     */
    private static final int[] STREAMS = {AudioManager.STREAM_SYSTEM, AudioManager.STREAM_MUSIC, AudioManager.STREAM_NOTIFICATION};
    private static final int[] BARS = {R.id.systemSeekBar, R.id.mediaSeekBar, R.id.notifySeekBar};
    private static final int[] LABELS = {R.id.systemProgressView, R.id.mediaProgressView, R.id.noticesProgressView};
    private static final String[] KEYS = {"systemVolume", "mediaVolume", "notifyVolume"};

    @After
    public void clearAds() {
        // The list is static, so an ad added in one test could otherwise still be served in the
        // next.
        a.a.f.ads.clear();
    }

    private static AudioManager audio(Activity activity) {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    private static NotificationManager notifications(Activity activity) {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The tests expect this text as level/max; level 3 on a stream whose max is 7 reads "3/7".
     */
    private static String label(Activity activity, int i) {
        return ((TextView) activity.findViewById(LABELS[i])).getText().toString();
    }

    @Test
    public void savedLevelsShowOnLabelsAndBarsAndReachAudioManagerUnsetOnesAreMax() {
        AppStart.prefs().edit().putInt("systemVolume", 3).putInt("notifyVolume", 5).commit();
        MainActivity activity = AppStart.start().get();
        // Media has no saved value, so its expected level is its stream max. With system 3, notify
        // 5 and media max M, the labels read "3/<max>", "M/M" and "5/<max>".
        int[] expected = {3, audio(activity).getStreamMaxVolume(AudioManager.STREAM_MUSIC), 5};
        for (int i = 0; i < 3; i++) {
            int max = audio(activity).getStreamMaxVolume(STREAMS[i]);
            assertEquals(expected[i] + "/" + max, label(activity, i));
            SeekBar bar = activity.findViewById(BARS[i]);
            assertEquals(max, bar.getMax());
            assertEquals(expected[i], bar.getProgress());
            assertEquals(expected[i], audio(activity).getStreamVolume(STREAMS[i]));
        }
    }

    @Test
    public void draggingABarSetsStreamLabelAndLevelClearsBoostAndBuzzesOnRelease() {
        MainActivity activity = AppStart.start().get();
        for (int i = 0; i < 3; i++) {
            SeekBar bar = activity.findViewById(BARS[i]);
            // Robolectric delivers no touch, so the release is sent by calling the bar's listener
            // after setting progress to 2.
            bar.setProgress(2);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertEquals(2, audio(activity).getStreamVolume(STREAMS[i]));
            assertEquals("2/" + bar.getMax(), label(activity, i));
            assertEquals(2, AppStart.prefs().getInt(KEYS[i], -1));
            // The shadow vibrator keeps only the last vibration's length: 20 ms after the system
            // or media bar, 30 ms after the notification bar.
            assertEquals(i == 2 ? 30 : 20, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        }
        // A manual drag must leave boosted false and no notification under id 710927, although one
        // is posted at start.
        assertFalse(AppStart.prefs().getBoolean("boosted", true));
        assertNull(shadowOf(notifications(activity)).getNotification(710927));
    }

    /** Clicks Boost and runs the hardware check to its end; returns the dialog messages in turn. */
    private static List<String> boost(MainActivity activity) {
        // The AsyncTask's background work is held in a paused executor, so the dialog's first
        // message can be read before any of that work runs.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        activity.findViewById(R.id.Boost).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        ShadowProgressDialog shadow = shadowOf(dialog);
        List<String> messages = new ArrayList<>(List.of(shadow.getMessage().toString()));
        // Runs all held background work. Its progress updates and its finish are then queued on
        // the main looper, to be stepped below.
        executor.runAll();
        // Steps the main looper one task at a time until the dialog closes, and records a message
        // only when it differs from the last. The 100-task cap ends the loop if the dialog never
        // closes, and the assertion below then fails.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            String message = shadow.getMessage().toString();
            if (!message.equals(messages.get(messages.size() - 1))) {
                messages.add(message);
            }
        }
        assertFalse(dialog.isShowing());
        return messages;
    }

    @Test
    public void boostCalibratesEverythingToMaxThenRetriesTheInterstitial() {
        // Every stream starts at 1, so reaching max is a visible change.
        AppStart.prefs().edit().putInt("systemVolume", 1).putInt("mediaVolume", 1).putInt("notifyVolume", 1).commit();
        MainActivity activity = AppStart.start().get();
        assertEquals(Arrays.asList("Checking your hardware ...", "Checking your current settings ...",
                "Calibrating your audio level ...", "Finishing ...",
                "Your audio settings are now optimized. Enjoy!"), boost(activity));
        // Boost ends with a 50 ms vibration, unlike the 20 or 30 ms of a bar release.
        assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        for (int i = 0; i < 3; i++) {
            int max = audio(activity).getStreamMaxVolume(STREAMS[i]);
            assertEquals(max, audio(activity).getStreamVolume(STREAMS[i]));
            assertEquals(max, ((SeekBar) activity.findViewById(BARS[i])).getProgress());
            assertEquals(max + "/" + max, label(activity, i));
            assertEquals(max, AppStart.prefs().getInt(KEYS[i], -1));
        }
        assertTrue(AppStart.prefs().getBoolean("boosted", false));
        assertNotNull(shadowOf(notifications(activity)).getNotification(710927));
        // The dialog still showing holds i_love_it, the rate dialog's button, so Boost ends by
        // offering the rate dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.i_love_it));

        // With no ad, the interstitial is retried; one that arrives within the 25 s is shown once.
        assertEquals(1, impressionsOfAnAdArrivingAfter(20));
    }

    @Test
    public void boostThatOutlivesItsPageOnRotationStillEnds() {
        ActivityController<MainActivity> controller = AppStart.start();
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        controller.get().findViewById(R.id.Boost).performClick();
        // recreate destroys the page that clicked Boost while its background work is still held.
        // The work then finishes after its page is gone, yet boosted and the notification must
        // still be set.
        controller.recreate();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStart.prefs().getBoolean("boosted", false));
        assertNotNull(shadowOf(notifications(controller.get())).getNotification(710927));
    }

    /**
     * Moves the clock by seconds with no ad, then adds one ad and moves 30 s more. It returns that
     * ad's impressions, which the stub counts only when an interstitial call finds an ad: 20 s
     * gives 1 and 26 s gives 0.
     */
    private static int impressionsOfAnAdArrivingAfter(int seconds) {
        ShadowLooper.idleMainLooper(seconds, SECONDS);
        a.a.a_2 ad = new a.a.a_2("App", "Tools", null);
        a.a.f.ads.add(ad);
        ShadowLooper.idleMainLooper(30, SECONDS);
        // Removes the ad so no later retry or test can count another impression on it.
        a.a.f.ads.clear();
        return ad.impressions;
    }

    @Test
    public void adRetryStopsAfterFiftyOneTriesAndOnBack() {
        // With doubleClick on, the first Back shows a toast instead of finishing, so the page
        // stays alive for the second check.
        AppStart.prefs().edit().putBoolean("doubleClick", true).commit();
        MainActivity activity = AppStart.start().get();
        boost(activity);
        // 26 s with no ad outlasts the retries, so an ad arriving afterward is never shown.
        assertEquals(0, impressionsOfAnAdArrivingAfter(26));

        // A retry scheduled by hand followed by Back: an ad added at once still gets no
        // impression, so the test expects Back to stop pending retries.
        activity.scheduleAdRetry();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(0, impressionsOfAnAdArrivingAfter(0));
    }

    @Test
    public void rateDialogButtonsAndDontShowAgain() {
        MainActivity activity = AppStart.start().get();
        RateDialog.showRateDialogIfNeeded(activity);
        // Each call that shows the dialog adds one to launch_count. After dontshowagain is set,
        // the count stays at 2 and no dialog is made.
        assertEquals(1, AppStart.prefs().getLong("launch_count", 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The other-app button opens a store search but leaves the dialog open. Maybe later closes
        // it without setting dontshowagain, which is why the second call shows it again.
        dialog.findViewById(R.id.another_cool_app_btn).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("market://search"));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.maybe_later).performClick();
        assertFalse(dialog.isShowing());

        RateDialog.showRateDialogIfNeeded(activity);
        assertEquals(2, AppStart.prefs().getLong("launch_count", 0));
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.i_love_it).performClick();
        assertEquals("market://details?id=sound.audio.booster", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(AppStart.prefs().getBoolean("dontshowagain", false));
        assertFalse(dialog.isShowing());

        RateDialog.showRateDialogIfNeeded(activity);
        assertEquals(2, AppStart.prefs().getLong("launch_count", 0));
        // The latest dialog is still the one from the second call, so the third call made none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void boostNotificationFollowsBoostedAndNotificationIcon() {
        MainActivity activity = AppStart.start().get();
        // At start the ongoing notification reads Volume Booster / enabled, and tapping it opens
        // SplashActivity, the normal launch path.
        Notification shown = shadowOf(notifications(activity)).getNotification(710927);
        assertEquals("Volume Booster", shown.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("enabled", shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // updateBoostNotification reads prefs on each call. These two cases show it posts only
        // when both notificationIcon and boosted are true.
        AppStart.prefs().edit().putBoolean("notificationIcon", false).commit();
        activity.updateBoostNotification();
        assertNull(shadowOf(notifications(activity)).getNotification(710927));

        AppStart.prefs().edit().putBoolean("notificationIcon", true).putBoolean("boosted", false).commit();
        activity.updateBoostNotification();
        assertNull(shadowOf(notifications(activity)).getNotification(710927));
    }
}
