package sound.audio.booster;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.k;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists the more-apps entries. It only works inside MainActivity, because getMainActivity casts
 * the host.
 */
public class AdsFragment extends k {
    OnTitleChangeListener listener;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_ads, container, false);

        ArrayList<a.a.a_2> test;
        test = new ArrayList<>();
        test = this.getMainActivity().getAdManager().k();
        Set<a.a.a_2> set = new HashSet<a.a.a_2>();
        for (int i = 0; i < test.size(); i++) {
            a.a.a_2 ad = test.get(i);
            if (set.contains(ad)) {
                test.remove(i--);
            }
            set.add(ad);
        }

        int value = test.size();

        a.a.a_2[] ads = new a.a.a_2[value];

        for(int i = 0; i<value; i++){
            ads[i] = test.get(i);
        }

        AppsAdapter adapter = new AppsAdapter(g(), ads);

        ListView appslistview = (ListView)layout.findViewById(R.id.appsListView);

        appslistview.setAdapter(adapter);

        Toolbar toolbar = (Toolbar) ((android.support.v7.a.b) g()).findViewById(R.id.toolbar);
        ((android.support.v7.a.b) g()).a(toolbar);

        ((android.support.v7.a.b) g()).f().b(true);

        // listener is set in a(Activity). If it is null, the toolbar title stays as it was.
        if (listener != null) {
            listener.onTitleChanged(h().getString(R.string.moreApp), h().getString(R.string.custFont1));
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
    public void a (Activity activity) {
        super.a(activity);

        try {
            // The host must implement OnTitleChangeListener. Any other host fails here with
            // ClassCastException.
            listener = (OnTitleChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void a(Bundle savedInstanceState){
        super.a(savedInstanceState);
        // Any exception while setting these action bar flags is swallowed, and creation continues.
        try{
            ((android.support.v7.a.b) g()).f().b(true);
            ((android.support.v7.a.b) g()).f().a(true);}
        catch (Exception e){

        }
    }

    public MainActivity getMainActivity() {
        // Throws ClassCastException if the host is not a MainActivity.
        return (MainActivity) g();
    }

}
