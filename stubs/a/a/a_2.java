// Stand-in for the ad SDK's ad: a title, a category and an icon, counting its impressions and
// clicks so that a test can read them.
package a.a;

import android.graphics.Bitmap;

public class a_2 {
    private final String title;
    private final String category;
    private final Bitmap icon;
    public int impressions;
    public int clicks;

    public a_2(String title, String category, Bitmap icon) {
        this.title = title;
        this.category = category;
        this.icon = icon;
    }

    public String a() {
        return title;
    }

    public String c() {
        return category;
    }

    public Bitmap e() {
        return icon;
    }

    public void g() {
        impressions++;
    }

    public void h() {
        clicks++;
    }
}
