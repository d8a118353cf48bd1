/*
 * Supplies the rows of the navigation drawer: four fixed menu rows, followed by one row for each
 * ad set through setAds. Positions 0 to 3 are drawn from the items array as two text views. Any
 * position p of 4 or more uses ads[p - 4], so position 4 shows ads[0]. The adapter's count alone
 * decides how many ad rows exist, which is why setAds adds empty LabeledValue placeholders.
 */
package sound.audio.booster;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DrawerAdapter extends ArrayAdapter<LabeledValue> {

    /**
     * Holds the fixed menu entries; setAds re-adds them so they stay at positions 0 to 3.
     */
    private LabeledValue[] items = null;
    /**
     * This stays null until setAds is called, and getView checks for that before drawing an ad
     * row.
     */
    private a.a.a_2[] ads;
    private Context context;

    public DrawerAdapter(Context context, LabeledValue[] items) {
        super(context, R.layout.drawer_item);
        this.context = context;
        this.items = items;

        for (int i = 0; i < items.length; i++) {
            add(items[i]);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();

        // The threshold of 4 matches the four LabeledValue entries that MainActivity.setupDrawer
        // passes in.
        if (4 > position) {
            LabeledValue item = items[position];
            convertView = inflater.inflate(R.layout.drawer_item, parent, false);
            TextView icon = (TextView) convertView.findViewById(R.id.drwIcon);
            TextView label = (TextView) convertView.findViewById(R.id.drwLabel);

            icon.setText(item.value);
            label.setText(item.label);
        } else {
            int pos = position - 4;
            convertView = inflater.inflate(R.layout.drawer_ad_item, parent, false);
            // When there is no ad or the ads array is not yet set, the row keeps the plain
            // drawer_ad_item layout with nothing filled in.
            if (ads != null && ads[pos] != null) {
                convertView.setVisibility(View.VISIBLE);

                ImageView icon = (ImageView) convertView.findViewById(R.id.drwIcon);
                TextView label = (TextView) convertView.findViewById(R.id.drwLabel);

                icon.setImageBitmap(ads[pos].e());
                label.setText(ads[pos].a());
            }
        }

        return convertView;
    }

    /**
     * Sets the drawer ads and adds a placeholder row for each of them
     *
     * @param ads the ads to show below the menu items
     */
    public void setAds(a.a.a_2[] ads) {
        // Each call replaces the earlier placeholder rows, so the count is 4 plus ads.length.
        this.ads = ads;
        // Clearing first keeps the count at four plus the number of ads, even when this method is
        // called more than once.
        clear();
        addAll(items);

        for (int i = 0; i < ads.length; i++) {
            add(new LabeledValue(0, ""));
        }
    }
}
