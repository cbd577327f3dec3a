/*
 * Puts focus back on a given view when a dialog closes; if that view is null, dismissing does
 * nothing extra.
 */
package app.channel;

import android.content.DialogInterface;
import android.view.View;

public final class FocusOnDismissListener implements DialogInterface.OnDismissListener {
    // vista que recupera el foco al cerrar el diálogo
    private final View view;

    public FocusOnDismissListener(View view) {
        this.view = view;
    }

    @Override
    public final void onDismiss(DialogInterface di) {
        View view = this.view;
        if (view != null) {
            view.requestFocus();
        }
    }
}
