/*
 * Robolectric tests of the navigation drawer and the pages it opens: the four fixed rows, ad rows
 * appended after them, the settings checkboxes and what they store, Back and Up, and the
 * double-press exit. Helpers click rows through the list's adapter and then force a drawn frame,
 * since the drawer only moves when drawn. Ads are stub objects put in the static list a.a.f.ads,
 * which clearAds empties after each test.
 */
package sound.audio.booster;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @After
    public void clearAds() {
        a.a.f.ads.clear();
    }

    private static a.a.a_2 ad(String title) {
        // An ad titled X has category "X category" and an 8x8 bitmap icon; it is returned so the
        // test can read its counters.
        a.a.a_2 ad = new a.a.a_2(title, title + " category", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        a.a.f.ads.add(ad);
        return ad;
    }

    /** Clicks the toolbar's navigation button: Up on a sub page, the drawer toggle on the booster page. */
    private static void clickNavigation(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button has no id to find it by, so every ImageButton child of the toolbar
        // is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        drawFrame(activity);
    }

    /** Lets the drawer's slide finish: Robolectric draws no frames, and DrawerLayout moves in draw. */
    private static void drawFrame(MainActivity activity) {
        // Idling before the draw runs the click's posted work; idling after runs whatever the draw
        // scheduled.
        ShadowLooper.idleMainLooper(1, SECONDS);
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper(1, SECONDS);
    }

    private static boolean drawerOpen(MainActivity activity) {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT);
    }

    private static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.drawer_list);
        // Builds a fresh row view for position from the adapter, apart from whatever the list
        // shows.
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickRow(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.drawer_list);
        // The position also serves as the row id.
        list.performItemClick(row(activity, position), position, position);
        drawFrame(activity);
    }

    private static String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static boolean onBoosterPage(MainActivity activity) {
        // Other pages replace the booster page inside content_frame, so the system seek bar is
        // present only on the booster page.
        return ((ViewGroup) activity.findViewById(R.id.content_frame)).findViewById(R.id.systemSeekBar) != null;
    }

    @Test
    public void settingsRowOpensCheckboxesThatFlipStoreAndApply() throws InterruptedException {
        MainActivity activity = AppStart.start().get();
        // Row 1 is Settings. Its defaults are doubleClick off, reminder on and icon on.
        clickRow(activity, 1);
        assertEquals("Settings", title(activity));
        CheckBox doubleClick = activity.findViewById(R.id.doubleClickSwitch);
        CheckBox reminder = activity.findViewById(R.id.appReminderSwitch);
        CheckBox icon = activity.findViewById(R.id.notificationIconSwitch);
        assertFalse(doubleClick.isChecked());
        assertTrue(reminder.isChecked());
        assertTrue(icon.isChecked());

        // The box and its surrounding layout flip the same preference: on after the box, off again
        // after the layout.
        doubleClick.performClick();
        assertTrue(AppStart.prefs().getBoolean("doubleClick", false));
        activity.findViewById(R.id.doubleClickLayout).performClick();
        assertFalse(AppStart.prefs().getBoolean("doubleClick", true));

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        long firstAlarm = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        // The sleep makes a rescheduled trigger time differ. Exactly one alarm, at least 10 ms
        // later than the first, shows the reminder toggle replaced the alarm rather than adding
        // one.
        Thread.sleep(10);
        activity.findViewById(R.id.appReminderLayout).performClick();
        assertFalse(AppStart.prefs().getBoolean("appReminder", true));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime >= firstAlarm + 10);

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The icon box and its layout toggle notificationIcon, removing or posting notification
        // 710927 right away.
        icon.performClick();
        assertFalse(AppStart.prefs().getBoolean("notificationIcon", true));
        assertNull(shadowOf(notifications).getNotification(710927));
        activity.findViewById(R.id.notificationLayout).performClick();
        assertNotNull(shadowOf(notifications).getNotification(710927));
    }

    @Test
    public void moreAppsRowListsEachAdOnceAndCountsClicks() {
        a.a.a_2 first = ad("First");
        // The first ad is in the list three times, yet the page must show 2 rows, so duplicates
        // are dropped.
        a.a.f.ads.add(first);
        a.a.f.ads.add(first);
        a.a.a_2 second = ad("Second");
        MainActivity activity = AppStart.start().get();
        // Row 0 is More Apps, titled from R.string.moreApp.
        clickRow(activity, 0);
        assertEquals(activity.getString(R.string.moreApp), title(activity));

        ListView apps = activity.findViewById(R.id.appsListView);
        assertEquals(2, apps.getAdapter().getCount());
        View rowView = apps.getAdapter().getView(1, null, apps);
        assertEquals("Second", ((TextView) rowView.findViewById(R.id.appTitle)).getText().toString());
        assertEquals("Second category", ((TextView) rowView.findViewById(R.id.appCategory)).getText().toString());
        assertNotNull(((ImageView) rowView.findViewById(R.id.appLogo)).getDrawable());
        // Clicking row 1's layout counts a click on the second ad only.
        rowView.findViewById(R.id.appsLayout).performClick();
        assertEquals(1, second.clicks);
        assertEquals(0, first.clicks);
    }

    @Test
    public void shareAndRateRowsStartTheStore() {
        MainActivity activity = AppStart.start().get();
        // Row 2 (Share) starts a chooser around a text/plain send whose text holds this package's
        // store details link.
        clickRow(activity, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=sound.audio.booster"));

        // Row 3 (Rate) opens the store page directly, and the title stays the booster page's menu
        // title.
        clickRow(activity, 3);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=sound.audio.booster", rate.getDataString());
        assertEquals(activity.getString(R.string.menu), title(activity));
    }

    @Test
    public void drawerAdsLoadWhenReadyCountImpressionsOncePerLoadAndClicks() {
        MainActivity activity = AppStart.start().get();
        // The ads are added 2 s after start and the clock then moves 1 s. By then the drawer must
        // show 4 fixed rows plus 3 ad rows, 7 in all, with ad "Two" at 4 + 1 = row 5.
        ShadowLooper.idleMainLooper(2, SECONDS);
        a.a.a_2[] ads = {ad("One"), ad("Two"), ad("Three")};
        ShadowLooper.idleMainLooper(1, SECONDS);
        ListView list = activity.findViewById(R.id.drawer_list);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Two", ((TextView) row(activity, 5).findViewById(R.id.drwLabel)).getText().toString());
        assertNotNull(((ImageView) row(activity, 5).findViewById(R.id.drwIcon)).getDrawable());

        // Open, close, open: each ad must still have exactly 1 impression after two openings, so
        // impressions are not counted per opening.
        clickNavigation(activity);
        assertTrue(drawerOpen(activity));
        clickNavigation(activity);
        assertFalse(drawerOpen(activity));
        clickNavigation(activity);
        for (a.a.a_2 ad : ads) {
            assertEquals(1, ad.impressions);
        }
        // Row 6 is the third ad. Clicking it counts one click and closes the drawer.
        clickRow(activity, 6);
        assertEquals(1, ads[2].clicks);
        assertFalse(drawerOpen(activity));

        // A later, shorter set of ads replaces the rows; a row with no ad is drawn empty.
        ((DrawerAdapter) list.getAdapter()).setAds(new a.a.a_2[] {ads[0], null});
        // Two entries give 4 + 2 = 6 rows, and row 5 is the null entry.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("", ((TextView) row(activity, 5).findViewById(R.id.drwLabel)).getText().toString());
    }

    @Test
    public void backAndUpReturnToTheBoosterPageWhichBackExits() {
        MainActivity activity = AppStart.start().get();
        clickRow(activity, 1);
        // Back from a sub page returns to the booster page and its menu title instead of exiting.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onBoosterPage(activity));
        assertEquals(activity.getString(R.string.menu), title(activity));

        clickRow(activity, 0);
        assertFalse(onBoosterPage(activity));
        // On a sub page the navigation button acts as Up: it returns to the booster page without
        // opening the drawer.
        clickNavigation(activity);
        assertTrue(onBoosterPage(activity));
        assertEquals(activity.getString(R.string.menu), title(activity));
        assertFalse(drawerOpen(activity));

        // Back on the booster page finishes the activity at once, since doubleClick is off by
        // default.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doubleClickExitNeedsASecondPressWithinFiveSeconds() {
        AppStart.prefs().edit().putBoolean("doubleClick", true).commit();
        MainActivity activity = AppStart.start().get();
        // The first press only shows the toast. The second, made at once, falls well inside five
        // seconds and finishes.
        activity.onBackPressed();
        assertEquals("Press back button twice to exit Volume Booster.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerIconsUseTheFontAssetThatCustFont1Names() {
        MainActivity activity = AppStart.start().get();
        TextView icon = row(activity, 0).findViewById(R.id.drwIcon);
        assertTrue(icon instanceof TypefacedTextView);
        // The typeface family that Robolectric records for row 0's icon must equal the custFont1
        // string.
        ShadowTypeface.FontDesc font = shadowOf(icon.getTypeface()).getFontDescription();
        assertEquals(activity.getString(R.string.custFont1), font.getFamilyName());
    }
}
