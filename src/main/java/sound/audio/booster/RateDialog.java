/*
 * Decides whether to show the rating dialog and builds it. A launch counter in the shared
 * "VolumeBooster" preferences is increased on each call. Because the counter starts at 0 and is
 * increased before the check, the dialog opens on every call until "dontshowagain" is stored. The
 * method returns false when it shows the dialog, and true when it does not.
 */
package sound.audio.booster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class RateDialog {
    public static Boolean showRateDialogIfNeeded(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("VolumeBooster", Context.MODE_PRIVATE);
        Boolean show;

        if (prefs.getBoolean("dontshowagain", false)) {
            show = true;
        } else {
            SharedPreferences.Editor editor = prefs.edit();

            // Increment launch counter
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);
            editor.commit();

            // Starting from 0, the first call stores 1 and passes this test, and so does every
            // later call.
            if (launch_count >= 1) {
                showRateDialog(context, editor);
                // date_firstlaunch is overwritten with the current time each time the dialog is
                // shown.
                editor.putLong("date_firstlaunch", System.currentTimeMillis());
                editor.commit();
                show = false;
            } else {
                show = true;
            }
        }
        return show;
    }

    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_dialog);

        Button loveIt = (Button) dialog.findViewById(R.id.i_love_it);
        loveIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=sound.audio.booster")));
                // The flag is committed after the store page opens, so the dialog stays off for
                // later calls.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        Button maybeLater = (Button) dialog.findViewById(R.id.maybe_later);
        maybeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button anotherCoolApp = (Button) dialog.findViewById(R.id.another_cool_app_btn);
        anotherCoolApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button opens a publisher search in the store and leaves the dialog open.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio")));
            }
        });

        dialog.show();
    }
}
