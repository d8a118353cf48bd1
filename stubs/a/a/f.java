// Stand-in for the ad SDK's manager (an ad service is not rebuilt here). It serves the ads held in
// the static list ads, which a test or the start example fills (empty by default); the lifecycle
// calls do nothing.
package a.a;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class f {
    public static final List<a_2> ads = new ArrayList<>();
    private int next;

    public f(Activity activity, ViewGroup root, boolean b) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void g() {
    }

    public void h() {
    }

    /** True while any ad is held. */
    public boolean j() {
        return !ads.isEmpty();
    }

    /** The next ad in turn. */
    public a_2 l() {
        return ads.get(next++ % ads.size());
    }

    public ArrayList<a_2> k() {
        return new ArrayList<>(ads);
    }

    /** Shows an interstitial, the next ad in turn, which counts as its impression. */
    public boolean a(boolean b) {
        if (!j()) {
            return false;
        }
        l().g();
        return true;
    }
}
