// Stand-in for the Android support library's Fragment (shrunk name k): hands on to the
// platform's android.app.Fragment, which does the real work.
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class k extends Fragment {

    /** The view hook that subclasses override. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The create hook. */
    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** The attach hook. */
    public void a(Activity activity) {
        super.onAttach(activity);
    }

    public final Activity g() {
        return getActivity();
    }

    public final Resources h() {
        return getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        a(activity);
    }
}
