/*
 * Shows three sliders that set and save the system, media and notification stream volumes, plus a
 * button that drives all three streams to their maximum and raises every equalizer band. When the
 * view is created, initViews reads the saved levels from the "VolumeBooster" preferences, using
 * each stream's maximum as the default. It applies those levels silently and wires each slider so
 * that a change sets the stream, saves the level, clears "boosted" and asks MainActivity to
 * refresh its notification. The boost button starts a background task that steps a progress dialog
 * every two seconds. At step three the task applies the maximums, and when it finishes it saves
 * them with "boosted" set to true.
 */
package sound.audio.booster;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class BoosterFragment extends Fragment {
    private SharedPreferences prefs;

    private AudioManager audioManager;

    /**
     * Stream maximums from AudioManager, filled in initViews. Each one is used as the slider
     * range, as the default saved level, and as the target volume the boost task applies.
     */
    private Integer systemMax = 0;
    private Integer mediaMax = 0;
    private Integer notifyMax = 0;

    private SeekBar systemSeekBar;
    private SeekBar mediaSeekBar;
    private SeekBar notifySeekBar;

    private TextView systemLabel;
    private TextView mediaLabel;
    private TextView noticesLabel;


    /**
     * Gives short haptic ticks: 20 ms when the system or media slider is released, 30 ms for the
     * notification slider, and 50 ms on boost.
     */
    private Vibrator vibrator = null;

    /** The last boost's equalizer on the global output mix. */
    private static android.media.audiofx.Equalizer equalizer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        mediaLabel = (TextView) rootView.findViewById(R.id.mediaProgressView);
        systemLabel = (TextView) rootView.findViewById(R.id.systemProgressView);
        noticesLabel = (TextView) rootView.findViewById(R.id.noticesProgressView);

        systemSeekBar = (SeekBar) rootView.findViewById(R.id.systemSeekBar);
        mediaSeekBar = (SeekBar) rootView.findViewById(R.id.mediaSeekBar);
        notifySeekBar = (SeekBar) rootView.findViewById(R.id.notifySeekBar);

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // All saved levels and the "boosted" flag live in this private preferences file, and
        // onPostExecute writes through the same instance.
        prefs = getActivity().getSharedPreferences("VolumeBooster", Context.MODE_PRIVATE);

        // current levels

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // Each stream follows the same order: read the max, show the saved level over it, apply
        // it, then set the slider's max before its progress. For example, with no saved level and
        // a max of 7, the label reads "7/7" and the stream is set to 7.
        systemMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        systemLabel.setText(prefs.getInt("systemVolume", systemMax) + "/" + systemMax);
        // FLAG_REMOVE_SOUND_AND_VIBRATE keeps the restore on screen open silent, unlike slider
        // changes, which pass FLAG_PLAY_SOUND.
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, prefs.getInt("systemVolume", systemMax), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        systemSeekBar.setMax(systemMax);
        // Progress is set before the listener is attached, so loading the saved level does not
        // reach onProgressChanged, which would play a sound, clear "boosted" and refresh the
        // notification.
        systemSeekBar.setProgress(prefs.getInt("systemVolume", systemMax));

        systemSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                vibrator.vibrate(20);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                systemLabel.setText(progress + "/" + String.valueOf(systemMax));
                // fromUser is ignored, so programmatic setProgress calls from the boost task also
                // land here when they change the value. Each one saves that level with "boosted"
                // false until onPostExecute writes true again.
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress,
                        AudioManager.FLAG_PLAY_SOUND);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("boosted", false);
                edit.putInt("systemVolume", progress);
                // commit writes synchronously on the UI thread, once for every progress step of a
                // drag.
                edit.commit();
                ((MainActivity) getActivity()).updateBoostNotification();
            }
        });

        // The media block mirrors the system block; only the stream type, preference key, label
        // and slider differ, and the notification block below follows the same shape.
        mediaMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mediaLabel.setText(prefs.getInt("mediaVolume", mediaMax) + "/" + mediaMax);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("mediaVolume", mediaMax), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        mediaSeekBar.setMax(mediaMax);
        mediaSeekBar.setProgress(prefs.getInt("mediaVolume", mediaMax));

        mediaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                vibrator.vibrate(20);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mediaLabel.setText(progress + "/" + String.valueOf(mediaMax));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                        AudioManager.FLAG_PLAY_SOUND);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("boosted", false);
                edit.putInt("mediaVolume", progress);
                edit.commit();
                ((MainActivity) getActivity()).updateBoostNotification();
            }
        });

        notifyMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        noticesLabel.setText(prefs.getInt("notifyVolume", notifyMax) + "/" + notifyMax);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, prefs.getInt("notifyVolume", notifyMax), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        notifySeekBar.setMax(notifyMax);
        notifySeekBar.setProgress(prefs.getInt("notifyVolume", notifyMax));

        notifySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                vibrator.vibrate(30);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                noticesLabel.setText(progress + "/" + String.valueOf(notifyMax));
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress,
                        AudioManager.FLAG_PLAY_SOUND);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("boosted", false);
                edit.putInt("notifyVolume", progress);
                edit.commit();
                ((MainActivity) getActivity()).updateBoostNotification();
            }
        });

        Button boost = (Button) rootView.findViewById(R.id.Boost);
        boost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoostClick(v);
            }

        });
    }


    /**
     * Runs when the user clicks on the boost button.
     */
    public void onBoostClick(View v) {
        vibrator.vibrate(50);
        // An AsyncTask instance can execute only once, so each click builds a new one; the cast
        // requires the host to be MainActivity.
        new HardwareCheckTask((MainActivity) getActivity()).execute();
    }

    /**
     * Sets every equalizer band to its maximum level.
     */
    protected void boostEqualizer() {
        try {
            // Priority 5 on audio session 0, the global output mix, so the change is not tied to
            // one player. Any exception is swallowed, and the boost then goes on with volume
            // changes only. The previous boost's equalizer is released, and the new one is held
            // so that it stays in force.
            if (equalizer != null) {
                equalizer.release();
            }
            equalizer = new android.media.audiofx.Equalizer(5, 0);
            // The band count and level range come from the device. Index 1 of getBandLevelRange is
            // the upper bound in millibels, so a range of -1500..1500 sets every band to 1500.
            short numBands = equalizer.getNumberOfBands();
            for (short i = 0; i < numBands; i++) {
                equalizer.setBandLevel(i, equalizer.getBandLevelRange()[1]);
            }

            // The effect is enabled only after all bands are set, so it starts at the full boost.
            equalizer.setEnabled(true);
        } catch (Exception e) {
        }

    }


    /**
     * Runs the boost on a fixed timeline. doInBackground sleeps 2 s before each of
     * publishProgress(1) to (5) and once more at the end, six sleeps or about 12 s in all.
     * onProgressUpdate, on the UI thread, changes the dialog text and applies the maximums at step
     * 3. The returned 1 is not read by onPostExecute.
     */
    private class HardwareCheckTask extends AsyncTask<Void, Integer, Integer> {

        private android.app.ProgressDialog progressDialog;

        /**
         * Held from construction, so the dialog and the closing calls use the activity that
         * started the task.
         */
        private MainActivity activity;

        public HardwareCheckTask(MainActivity act) {
            activity = act;
        }


        @Override
        protected void onPreExecute() {
            // The indeterminate dialog opens before doInBackground starts, and onProgressUpdate
            // replaces its message step by step.
            progressDialog = android.app.ProgressDialog.show(activity, "", "Checking your hardware ...", true);
            super.onPreExecute();

        }


        @Override
        protected Integer doInBackground(Void... params) {
            // The sleeps run off the UI thread; publishProgress is the only channel that hands
            // step numbers back to onProgressUpdate.
            SystemClock.sleep(2000);
            publishProgress(1);

            SystemClock.sleep(2000);
            publishProgress(2);

            SystemClock.sleep(2000);
            publishProgress(3);

            SystemClock.sleep(2000);
            publishProgress(4);

            SystemClock.sleep(2000);
            publishProgress(5);

            SystemClock.sleep(2000);

            return 1;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            // Step 5 matches no case, so the step-4 message stays up for the last four seconds.
            switch (values[0]) {
                case 1:
                    progressDialog.setMessage("Checking your current settings ...");
                    break;
                case 2:
                    progressDialog.setMessage("Calibrating your audio level ...");
                    break;
                case 3:
                    // Widgets and AudioManager can be touched here because onProgressUpdate runs
                    // on the main thread. Each setProgress that changes a slider's value fires its
                    // listener, which saves that level with "boosted" false.
                    boostEqualizer();
                    systemLabel.setText(systemMax + "/" + systemMax);
                    systemSeekBar.setProgress(systemMax);
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemMax, AudioManager.FLAG_PLAY_SOUND);
                    mediaLabel.setText(mediaMax + "/" + mediaMax);
                    mediaSeekBar.setProgress(mediaMax);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mediaMax, AudioManager.FLAG_PLAY_SOUND);
                    noticesLabel.setText(notifyMax + "/" + notifyMax);
                    notifySeekBar.setProgress(notifyMax);
                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notifyMax, AudioManager.FLAG_PLAY_SOUND);
                    progressDialog.setMessage("Finishing ...");
                    break;
                case 4:
                    progressDialog.setMessage("Your audio settings are now optimized. Enjoy!");
                    break;
            }


        }

        @Override
        protected void onPostExecute(Integer result) {
            // The maximums and "boosted" true are written after any listener writes from step 3,
            // so the flag ends true. The writes also follow the rate-dialog check.
            progressDialog.dismiss();
            RateDialog.showRateDialogIfNeeded(activity);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("boosted", true);
            edit.putInt("systemVolume", systemMax);
            edit.putInt("mediaVolume", mediaMax);
            edit.putInt("notifyVolume", notifyMax);
            edit.commit();
            activity.updateBoostNotification();
            activity.scheduleAdRetry();

        }


    }

}
