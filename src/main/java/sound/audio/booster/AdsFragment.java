/*
 * Shows a deduplicated list of the entries from the host activity's ad manager and puts the
 * activity's toolbar into up-arrow mode. onAttach must run first, because it takes the title
 * listener from the host. onCreateView reads MainActivity.getAdManager().k(), removes repeated
 * entries and copies the rest into an array for AppsAdapter. Once the list is bound, it asks the
 * host to change the toolbar title.
 */
package sound.audio.booster;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AdsFragment extends Fragment {
    /**
     * Holds the host activity, cast in onAttach; onCreateView reports the page title through it.
     */
    OnTitleChangeListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_ads, container, false);

        // Repeats are removed in place with a HashSet, so equals/hashCode of a.a.a_2 decides what
        // counts as the same entry; for example [A, B, A, C] becomes [A, B, C].
        ArrayList<a.a.a_2> apps = getMainActivity().getAdManager().k();
        Set<a.a.a_2> set = new HashSet<a.a.a_2>();
        for (int i = 0; i < apps.size(); i++) {
            a.a.a_2 ad = apps.get(i);
            if (set.contains(ad)) {
                // Decrementing i after the removal makes the loop look again at the element that
                // shifted into slot i, so runs of repeats such as A, A, A are all caught.
                apps.remove(i--);
            }
            set.add(ad);
        }

        int value = apps.size();

        // The list is copied into an array because AppsAdapter takes its entries as a fixed array
        // indexed by row position.
        a.a.a_2[] ads = new a.a.a_2[value];

        for(int i = 0; i<value; i++){
            ads[i] = apps.get(i);
        }

        AppsAdapter adapter = new AppsAdapter(getActivity(), ads);

        ListView appslistview = (ListView)layout.findViewById(R.id.appsListView);

        appslistview.setAdapter(adapter);

        // The toolbar lives in the activity's layout, not in this fragment's view, so it is looked
        // up through getActivity().
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // listener is set in onAttach. If it is null, the toolbar title stays as it was.
        if (listener != null) {
            listener.onTitleChanged(getResources().getString(R.string.moreApp), getResources().getString(R.string.custFont1));
        }

        return layout;
    }

    /**
     * The hosting activity must implement this interface
     */
    public interface OnTitleChangeListener {
        public void onTitleChanged(String title, String subtitle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement OnTitleChangeListener fails here with a message naming
        // the activity, instead of failing later at the title call.
        try {
            listener = (OnTitleChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnTitleChangeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Any exception from these calls is ignored, so a host without a support action bar still
        // lets the fragment be created.
        try{
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);}
        catch (Exception e){

        }
    }

    /**
     * The cast assumes the host is MainActivity; onCreateView depends on it to reach the ad
     * manager.
     */
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

}
