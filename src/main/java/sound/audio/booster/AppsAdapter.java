/*
 * Turns an array of a.a.a_2 entries into clickable list rows, each showing a bitmap and two texts.
 * The constructor adds each entry's a() string to the ArrayAdapter, so the row count equals the
 * array length. getView then reads the row's data from the array by position, not from the stored
 * strings.
 */
package sound.audio.booster;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppsAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private a.a.a_2[] apps;

    public AppsAdapter(Activity activity, a.a.a_2[] items) {
        // The layout passed to super is never used for rows, because getView inflates apps_item
        // itself.
        super(activity, R.layout.apps_item);

        this.activity = activity;
        this.apps = items;

        // The added strings only fix the adapter's count; equal strings are still counted as
        // separate rows.
        for (int i = 0; i < items.length; i++) {
            add(items[i].a());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call, so convertView is ignored.
        View rowView = inflater.inflate(R.layout.apps_item, parent, false);

        ImageView logo = (ImageView) rowView.findViewById(R.id.appLogo);
        logo.setImageBitmap(apps[position].e());

        TextView title = (TextView) rowView.findViewById(R.id.appTitle);
        title.setText(apps[position].a());

        TextView category = (TextView) rowView.findViewById(R.id.appCategory);
        category.setText(apps[position].c());

        RelativeLayout layout = (RelativeLayout) rowView.findViewById(R.id.appsLayout);
        // The position is stored as the tag so the click handler can find its entry; tapping a row
        // calls h() on apps[tag].
        layout.setTag(position);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                apps[tag].h();
            }
        });

        // g() runs each time the row is built, so scrolling a row out of view and back calls it
        // again.
        apps[position].g();

        return rowView;
    }
}
