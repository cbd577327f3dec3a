/*
 * Styles the update dialog once it is on screen and puts focus on its update button. The window
 * gets a transparent background, a 0.76 dim behind it, and a width capped by both 500 dp and the
 * screen width less 48 dp, with wrap-content height.
 */
package app.channel;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import com.seldenor.software.tvplaymain.HomeActivity;
import com.seldenor.software.tvplaymain.R;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final HomeActivity activity;
    public final View view;

    public DialogShowListener(AlertDialog alertDialog, View view, HomeActivity homeActivity) {
        this.dialog = alertDialog;
        this.view = view;
        this.activity = homeActivity;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        int i = HomeActivity.NONE;
        Window window = this.dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(0.76f);
            float density = this.activity.getResources().getDisplayMetrics().density;
            // Example: density 2 on a 720 px wide screen gives min(1000, 720 − 96) = 624 px; -2 is
            // WRAP_CONTENT, so the height follows the content.
            window.setLayout(Math.min((int) (500 * density), this.activity.getResources().getDisplayMetrics().widthPixels - ((int) (density * 48))), -2);
        }
        // Focus goes to the update button so a remote's D-pad starts there; the view must be the
        // one inflated into this dialog.
        this.view.findViewById(R.id.btnActualizar).requestFocus();
    }
}
