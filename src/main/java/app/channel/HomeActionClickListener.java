/*
 * Click handler for the home screen with three modes: mode 0 opens the TV guide, mode 1 opens the
 * numeric keypad for typing a channel number, and any other mode shows the update dialog. Each
 * mode reads or writes state held on HomeActivity.
 */
package app.channel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.seldenor.software.tvplaymain.HomeActivity;
import com.seldenor.software.tvplaymain.R;
import com.seldenor.software.tvplaymain.TvGuideActivity;
import kotlin.jvm.internal.Intrinsics;
import keypad.KeypadDialog;

public final class HomeActionClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeActivity activity;

    public HomeActionClickListener(HomeActivity homeActivity, int i) {
        this.mode = i;
        this.activity = homeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                int i = HomeActivity.NONE;
                // The progress indicator is hidden and the channel list loses focus before the
                // guide starts; the current channels JSON is passed under "json_canales".
                ProgressIndicator.setVisible(this.activity, false);
                this.activity.findViewById(R.id.recyclerViewCanales).clearFocus();
                this.activity.guideLauncher.launch(new Intent(this.activity, TvGuideActivity.class).putExtra("json_canales", this.activity.channelsJson));
                return;
            case 1:
                // Any pending number-entry runnable is removed first so a half-typed number cannot
                // fire while the keypad is open; the lateinit checks throw if the activity has not
                // set these up.
                HomeDelayedTask runnable = this.activity.runnableNumero;
                if (runnable == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runnableNumero");
                    throw null;
                }
                this.activity.mainHandler.removeCallbacks(runnable);
                TextView textView = this.activity.panelNumeroHome;
                if (textView != null) {
                    textView.setText("");
                    this.activity.findViewById(R.id.layout_numero).setVisibility(8);
                    // The keypad result goes to HomeCallback mode 1, which writes the number into
                    // panelNumeroHome and runs runnableNumero.
                    new KeypadDialog(this.activity, 18).show(false, new HomeCallback(this.activity, 1));
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("panelNumeroHome");
                throw null;
            default:
                Dialog dialog = this.activity.updateDialog;
                // Only one update dialog is shown at a time: a click while it is showing is
                // ignored. The new dialog is stored in updateDialog after show so later clicks see
                // it.
                if (dialog == null || !dialog.isShowing()) {
                    View inflate = this.activity.getLayoutInflater().inflate(R.layout.dialog_actualizar, null);
                    AlertDialog create = new AlertDialog.Builder(this.activity).setView(inflate).create();
                    inflate.findViewById(R.id.btnActualizar).setOnClickListener(new ActionClickListener(1, create));
                    inflate.findViewById(R.id.btnCancelarActualizacion).setOnClickListener(new ActionClickListener2(create, 3, this.activity));
                    create.setOnShowListener(new DialogShowListener(create, inflate, this.activity));
                    create.show();
                    this.activity.updateDialog = create;
                    return;
                }
                return;
        }
    }
}
