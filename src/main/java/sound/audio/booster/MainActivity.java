/*
 * Hosts the app's main screen: a toolbar, a navigation drawer, and a content frame that switches
 * between the booster, settings and more-apps fragments. onCreate builds the ad manager, the
 * fragments and the drawer, then polls the manager until loadAds can put three ads into the
 * drawer. Each lifecycle callback forwards to one of the manager's methods. onMainMenu records
 * whether the booster page is showing, and it decides whether up and back return to that page or
 * fall through to the drawer or exit. onPostCreate records the launch time in shared preferences,
 * refreshes the ongoing notification and starts ReminderService through an alarm.
 */
package sound.audio.booster;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements AdsFragment.OnTitleChangeListener, SettingsFragment.ToolbarListener {
    /**
     * Holds the time of the previous back press on the main menu; it starts at 0, so the first
     * press always counts as slow.
     */
    private long lastBackPressTime = 0;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private String[] navTitles;
    private ActionBarDrawerToggle drawerToggle;
    private Handler pollHandler;
    private Runnable pollRunnable;
    private a.a.f adManager = null;
    private Handler retryHandler = null;
    private Runnable retryRunnable = null;
    /**
     * Counts reposts of retryRunnable; scheduleAdRetry resets it to 0, and the runnable stops once
     * it passes 50.
     */
    private int retryCount;
    /**
     * These pair by index with the first four nav_drawer_items strings, in the order of click
     * cases 0 to 3: more apps, settings, share and rate.
     */
    private int[] menuTitleIds = {R.string.icon_more_apps, R.string.icon_settings,
            R.string.icon_share, R.string.icon_rate};
    /**
     * Set to true when loadAds runs while the drawer is closed; onDrawerOpened then calls g() on
     * the three ads and clears it.
     */
    private boolean adsPending = false;
    private a.a.a_2[] ads;
    private DrawerAdapter drawerAdapter;
    private BoosterFragment contentFragment = null;
    private SettingsFragment settingsFragment = null;
    private AdsFragment adsFragment = null;
    /**
     * True while contentFragment fills the content frame; it is set to false only when a drawer
     * entry swaps in a fragment.
     */
    private boolean onMainMenu = true;
    private Toolbar toolbar = null;
    private Vibrator vibrator = null;
    private SharedPreferences prefs;
    /**
     * RateDialog and ReminderService open the same preferences file by the literal
     * "VolumeBooster".
     */
    public static String prefsName = "VolumeBooster";
    SpannableString titleSpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the first layout already uses the
        // full window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adManager = new a.a.f(this, (ViewGroup) this.getWindow().getDecorView(), true);
        setContentView(R.layout.activity_main);

        // New fragment instances are made on every creation, but only a fresh start adds
        // contentFragment; after recreation the fragment manager restores the fragment that was
        // showing.
        contentFragment = new BoosterFragment();
        settingsFragment = new SettingsFragment();
        adsFragment = new AdsFragment();

        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        setupDrawer();

        // First time initialization
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, contentFragment)
                    .commit();

            onMainMenu = true;
        }

        adManager.a();
        startAdPolling();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On a sub page, any options item, including the up arrow, returns to the booster page
        // instead of opening the drawer.
        if (!onMainMenu) {
            // On a sub page, go back to the main menu
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, contentFragment);
            ft.commit();
            toolbar.setTitle(getResources().getString(R.string.menu));
            drawerToggle.setDrawerIndicatorEnabled(true);
            onMainMenu = true;
            return true;
        } else {
            // On main app menu
            if (drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Polls on the main thread until the ads are ready, then loads them into the drawer
     **/
    private void startAdPolling() {
        pollHandler = new Handler();
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                // The first check runs after 100 ms, and later checks follow every 500 ms until
                // j() is true; for example, if the third check succeeds, loadAds runs after about
                // 1100 ms.
                if (adManager.j()) {
                    /** Ads ready to be loaded, so load them */
                    loadAds();
                } else {
                    /** Ads not ready to be loaded, so retry in 500 ms */
                    pollHandler.postDelayed(pollRunnable, 500);
                }
            }
        };
        pollHandler.postDelayed(pollRunnable, 100);
    }

    /**
     * Loads the ad images into the navigation drawer menu options
     */
    private void loadAds() {
        // adsPending stays true until g() has been called on the three loaded ads, either in this
        // loop or in the drawer callback onDrawerOpened, so each load gets one such pass.
        adsPending = true;

        // Load three ads
        ads = new a.a.a_2[3];
        // Exactly three ads are taken, matching the three-iteration loop in onDrawerOpened; if the
        // drawer is already open, g() is called at once and no deferred pass is needed.
        for (int i = 0; i < 3; i++) {
            ads[i] = adManager.l();
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                ads[i].g();
                adsPending = false;
            }
        }

        adManager.h();

        // Update listview
        drawerAdapter.setAds(ads);
        // The adapter is notified after setAds so the new rows from position 4 on are drawn.
        drawerAdapter.notifyDataSetChanged();
    }

    /**
     * Sets up the navigation drawer
     */
    private void setupDrawer() {
        LabeledValue[] drawerItems = new LabeledValue[4];

        navTitles = getResources().getStringArray(R.array.nav_drawer_items);
        // navTitles must hold at least four strings, one for each fixed drawer row.
        for (int i = 0; i < 4; i++) {
            drawerItems[i] = new LabeledValue(menuTitleIds[i], navTitles[i]);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.menu));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer_list);

        drawerAdapter = new DrawerAdapter(this, drawerItems);
        drawerList.setAdapter(drawerAdapter);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                supportInvalidateOptionsMenu();
                syncState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                super.onDrawerSlide(drawerView, 0);
                supportInvalidateOptionsMenu();

                // The check on adsPending makes sure g() runs only once per load, however often
                // the drawer is opened.
                if (adsPending) {
                    for (int i = 0; i < 3; i++) {
                        ads[i].g();
                    }

                    adsPending = false;
                }

                syncState();
            }
        };

        // Posting to the drawer's queue delays syncState until the current setup work has
        // finished.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        drawerLayout.setDrawerListener(drawerToggle);

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /* The click listener for ListView in the navigation drawer */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment = null;
                String title = null;
                // Positions 0 to 3 are the fixed entries; any higher position is an ad row at
                // index position - 4, the same mapping DrawerAdapter uses.
                switch (position) {
                    case 0:
                        fragment = adsFragment;
                        title = "More Apps";
                        break;
                    case 1:
                        fragment = settingsFragment;
                        title = "Settings";
                        break;
                    case 2:
                        fragment = null;
                        shareApp();
                        break;
                    case 3:
                        fragment = null;
                        rateApp();
                        break;
                    default:
                        fragment = null;
                        if (ads != null && ads[position - 4] != null) {
                            ads[position - 4].h();
                        }
                }

                // Only the more-apps and settings entries change the content; share, rate and ad
                // rows leave onMainMenu and the drawer indicator as they were.
                if (fragment != null) {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, fragment);
                    ft.commit();
                    drawerList.setItemChecked(position, true);
                    toolbar.setTitle(title);
                    onMainMenu = false;
                }
                // The drawer closes after every click, including share and rate.
                drawerLayout.closeDrawers();
            }
        });
    }

    /**
     * Invokes app sharing
     */
    private void shareApp() {
        // The share text carries a Play Store link built from this app's package name, and a
        // chooser lets the user pick the target app.
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String shareBody = "Hey check out this cool app: \n" +
                "https://play.google.com/store/apps/details?id=" + getPackageName();
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "New cool app");
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Invokes app rating
     */
    private void rateApp() {
        // The market: scheme opens this package's store page in an app that handles it.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        startActivity(rateIntent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
        // This runs after the drawer toggle syncs, and before the notification refresh and the
        // launch record.
        adManager.b();

        updateBoostNotification();

        // Get the current time, this will be used as timestamp in shared preferences
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();

        // Store the current time to be the last time user launched the app
        editor.putLong("date_lastLaunch", currentTime);
        // ReminderService reads date_lastLaunch to decide whether five days have passed since the
        // last launch.
        editor.commit();

        // Schedule the reminder check
        scheduleReminder();

    }

    @Override
    public void onBackPressed() {
        // Any pending ad retry is cancelled on every back press, whichever page is showing.
        if (retryHandler != null) {
            retryHandler.removeCallbacks(retryRunnable);
        }

        if (!onMainMenu) {
            // Go back to the main menu
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, contentFragment);
            ft.commit();
            toolbar.setTitle(R.string.menu);
            drawerToggle.setDrawerIndicatorEnabled(true);
            onMainMenu = true;
        } else {
            // On main menu, so check if the app should be closed
            long timeDifference = System.currentTimeMillis() - lastBackPressTime;

            // The app exits when doubleClick is off (the default) or when the second press comes
            // within 5000 ms; for example, presses at t and t+3000 exit, while presses at t and
            // t+6000 only show the toast again.
            if (!prefs.getBoolean("doubleClick", false) || timeDifference < 5000) {
                // Exit the app
                adManager.d();
                super.onBackPressed();
            } else {
                // Don't exit the app
                Toast.makeText(this, "Press back button twice to exit Volume Booster.", Toast.LENGTH_SHORT).show();
            }

            // The timestamp is updated on every main-menu press, so after a toast the next press
            // within 5 s exits.
            lastBackPressTime = System.currentTimeMillis();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adManager.e();
    }

    @Override
    public void onResume() {
        // The manager is called before super.onResume; in onPause it is called after
        // super.onPause.
        adManager.c();
        super.onResume();
    }

    @Override
    protected void onStop() {
        adManager.f();

        if (pollHandler != null) {
            // Stopping the poll means ads that are not yet loaded will not reach the drawer;
            // onCreate is the only place that starts polling.
            pollHandler.removeCallbacks(pollRunnable);
        }

        super.onStop();
    }

    @Override
    public void onPause() {
        if (retryHandler != null) {
            retryHandler.removeCallbacks(retryRunnable);
        }

        super.onPause();

        adManager.g();
    }

    /**
     * Try to show an ad again every 500 ms for 25 seconds
     */
    public void scheduleAdRetry() {
        // Removing any earlier run keeps a single retry chain alive.
        if (retryHandler != null) {
            retryHandler.removeCallbacks(retryRunnable);
        }

        retryHandler = new Handler();
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                if (!adManager.a(true)) {
                    // The comparison uses the value before the increment, so a run that keeps
                    // failing allows 50 reposts: 51 attempts in all, the first at 100 ms and the
                    // last about 25 s later.
                    if (50 > retryCount++) {
                        retryHandler.postDelayed(retryRunnable, 500);
                    }
                }
            }

        };

        retryCount = 0;
        retryHandler.postDelayed(retryRunnable, 100);
    }

    /**
     * AdsFragment reaches the manager through this getter.
     */
    public a.a.f getAdManager() {
        return adManager;
    }

    /**
     * Updates the boost notifications
     */
    public void updateBoostNotification() {
        Intent resultIntent = new Intent(this, SplashActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                resultIntent, 0);

        // Both preferences default to true, so the ongoing notification is shown unless boosted or
        // notificationIcon is stored as false.
        if (prefs.getBoolean("boosted", true)) {
            // The device is boosted at the moment or should be

            if (prefs.getBoolean("notificationIcon", true)) {
                // Build the boost notification

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                                .setAutoCancel(false)
                                .setContentTitle("Volume Booster")
                                .setContentText("enabled")
                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                .setOngoing(true)
                                .setWhen(System.currentTimeMillis())
                                .setContentIntent(resultPendingIntent);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mBuilder.setSmallIcon(R.drawable.status_bar_icon)
                            .setColor(getResources().getColor(R.color.primary));
                } else {
                    mBuilder.setSmallIcon(R.drawable.ic_launcher);
                }

                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // The fixed id 710927 makes each refresh replace the earlier notification, and
                // lets both other branches cancel it.
                mNotificationManager.notify(710927, mBuilder.build());
            } else {
                // The user is still boosted, but has opted to hide the notification
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(710927);
            }
        } else {
            // Remove the notification
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(710927);
        }
    }

    public void scheduleReminder() {
        // Construct an intent that will execute the ReminderService
        Intent intent = new Intent(this, ReminderService.class);
        // This PendingIntent matches the one ReminderService schedules for itself, so the
        // immediate alarm set here replaces any check still pending.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);

        // Create calendar instance
        Calendar calendar = Calendar.getInstance();

        // Fire the alarm right away
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Get the alarmManager
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    @Override
    public void onTitleChanged(String title, String subtitle) {
        // Only the title is applied; the subtitle argument is not shown.
        toolbar.setTitle(title);
    }

}
