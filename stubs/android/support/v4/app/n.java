// Stand-in for the Android support library's FragmentManager: hands on to the platform's
// android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class n {
    private final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public s a() {
        return new s(manager.beginTransaction());
    }
}
