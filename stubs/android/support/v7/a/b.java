// Stand-in for the Android support library's AppCompatActivity (shrunk name b): hands on to the
// platform's android.app.Activity.
package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.n;
import android.widget.Toolbar;

public class b extends Activity {

    /** The fragment manager. */
    public n e() {
        return new n(getFragmentManager());
    }

    /** Makes the toolbar the action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar. */
    public a f() {
        return new a(getActionBar());
    }

    /** Invalidates the options menu. */
    public void c() {
        invalidateOptionsMenu();
    }
}
