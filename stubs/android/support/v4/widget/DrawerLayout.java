// Stand-in for the Android support library's DrawerLayout: its first child is the content, its
// second the drawer panel, hidden until the drawer is opened.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void a(View drawerView);

        void b(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(1).setVisibility(GONE);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** True while the drawer is open. */
    public boolean h(int gravity) {
        return getChildAt(1).getVisibility() == VISIBLE;
    }

    public void openDrawer() {
        if (!h(0)) {
            getChildAt(1).setVisibility(VISIBLE);
            if (listener != null) {
                listener.a(getChildAt(1));
            }
        }
    }

    /** Closes the drawer. */
    public void b() {
        if (h(0)) {
            getChildAt(1).setVisibility(GONE);
            if (listener != null) {
                listener.b(getChildAt(1));
            }
        }
    }
}
