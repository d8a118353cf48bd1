// Stand-in for the Android support library's ActionBarDrawerToggle (shrunk name c): the
// DrawerLayout's listener, which opens and closes the drawer from the home item and shows the
// drawer state on the toolbar's navigation button.
package android.support.v7.a;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;

public class c implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDescription;
    private final int closeDescription;
    private boolean indicatorEnabled = true;

    public c(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescription, int closeDescription) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
    }

    /** Drawer opened. */
    @Override
    public void a(View drawerView) {
    }

    /** Drawer closed. */
    @Override
    public void b(View drawerView) {
    }

    /** Drawer slide. */
    public void a(View drawerView, float slideOffset) {
    }

    /** Syncs the toolbar's indicator with the drawer state. */
    public void a() {
        if (indicatorEnabled) {
            toolbar.setNavigationContentDescription(drawerLayout.h(Gravity.LEFT) ? closeDescription : openDescription);
        }
    }

    public void a(Configuration newConfig) {
        a();
    }

    /** Enables the drawer indicator. */
    public void a(boolean enabled) {
        indicatorEnabled = enabled;
        a();
    }

    /** Toggles the drawer for the home item while the indicator is enabled. */
    public boolean a(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home || !indicatorEnabled) {
            return false;
        }
        if (drawerLayout.h(Gravity.LEFT)) {
            drawerLayout.b();
        } else {
            drawerLayout.openDrawer();
        }
        return true;
    }
}
