/*
 * Binds three check boxes to flags in the preferences file named by MainActivity.prefsName, and
 * writes each change at once. "doubleClick" defaults to false; "appReminder" and
 * "notificationIcon" default to true. Tapping a row's layout toggles its box, which runs the same
 * change listener. A reminder change asks MainActivity to reschedule its reminder, and an icon
 * change asks it to refresh the boost notification. The fragment also installs the activity's
 * toolbar with an up arrow and reports a title and subtitle to the host through ToolbarListener.
 */
package sound.audio.booster;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

public class SettingsFragment extends Fragment {

    private SharedPreferences prefs;
    private ToolbarListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = getActivity().getSharedPreferences(MainActivity.prefsName, Context.MODE_PRIVATE);
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        final CheckBox doubleClick = (CheckBox) rootView.findViewById(R.id.doubleClickSwitch);
        // The saved state is set before the listener is added, so restoring it writes nothing and
        // triggers no activity call; the other two boxes follow the same order.
        doubleClick.setChecked(prefs.getBoolean("doubleClick", false));
        doubleClick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("doubleClick", isChecked);
                edit.commit();
            }
        });

        RelativeLayout doubleClickLayout = (RelativeLayout) rootView.findViewById(R.id.doubleClickLayout);
        doubleClickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setChecked fires onCheckedChanged, so the row tap and a direct tap on the box
                // share one save path.
                doubleClick.setChecked(!doubleClick.isChecked());
            }
        });

        final CheckBox appReminder = (CheckBox) rootView.findViewById(R.id.appReminderSwitch);
        appReminder.setChecked(prefs.getBoolean("appReminder", true));
        appReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("appReminder", isChecked);
                // The commit runs before the activity call, so the new flag is already stored when
                // MainActivity is asked to reschedule.
                edit.commit();

                ((MainActivity) getActivity()).scheduleReminder();
            }
        });

        RelativeLayout appReminderLayout = (RelativeLayout) rootView.findViewById(R.id.appReminderLayout);
        appReminderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                appReminder.setChecked(!appReminder.isChecked());
            }
        });


        final CheckBox notificationIcon = (CheckBox) rootView.findViewById(R.id.notificationIconSwitch);
        notificationIcon.setChecked(prefs.getBoolean("notificationIcon", true));
        notificationIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("notificationIcon", isChecked);
                edit.commit();

                ((MainActivity) getActivity()).updateBoostNotification();
            }
        });

        RelativeLayout notificationLayout = (RelativeLayout) rootView.findViewById(R.id.notificationLayout);
        notificationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notificationIcon.setChecked(!notificationIcon.isChecked());
            }
        });

        // The toolbar is looked up in the activity's layout, not in rootView, and the casts
        // require the host to be an AppCompatActivity.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // listener stays null until onAttach has run, so the title is set only when a host was
        // attached first.
        if (listener != null)
            listener.onTitleChanged(getResources().getString(R.string.settings), getResources().getString(R.string.custFont1));

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast once here; a host that does not implement ToolbarListener fails at
        // attach time with a message naming it.
        try {
            listener = (ToolbarListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ToolbarListener");
        }
    }

    /**
     * Implemented by the host activity to receive the toolbar text; here the title comes from the
     * settings string and the subtitle from custFont1.
     */
    public interface ToolbarListener {
        void onTitleChanged(String title, String subtitle);
    }
}
