// Stand-in for the Android support library's ActionBar (shrunk name a): hands on to the
// platform's android.app.ActionBar.
package android.support.v7.a;

import android.app.ActionBar;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows the home item. */
    public void a(boolean show) {
        actionBar.setDisplayShowHomeEnabled(show);
    }

    /** Shows home as Up. */
    public void b(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Enables the home button. */
    public void c(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }
}
