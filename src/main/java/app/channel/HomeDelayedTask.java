/*
 * Runnable for HomeActivity with three modes: mode 0 refreshes the background and schedules the
 * next midnight refresh, mode 1 resolves the number typed into panelNumeroHome to a channel, and
 * any other mode hides the progress indicator unless the channel list has focus or the activity is
 * finishing.
 */
package app.channel;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenor.software.tvplaymain.ContenidoClickActivity;
import com.seldenor.software.tvplaymain.HomeActivity;
import com.seldenor.software.tvplaymain.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class HomeDelayedTask implements Runnable {
    public final int mode;
    public final HomeActivity activity;

    public HomeDelayedTask(HomeActivity homeActivity, int i) {
        this.mode = i;
        this.activity = homeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                int i = HomeActivity.NONE;
                this.activity.updateBackground();
                // The background loader may be absent and is then skipped; scheduleMidnightRefresh
                // runs last so the next refresh is set up after this one completes.
                BackgroundLoader backgroundLoader = this.activity.backgroundLoader;
                if (backgroundLoader != null) {
                    backgroundLoader.refresh(true);
                }
                this.activity.scheduleMidnightRefresh();
                return;
            case 1:
                HomeDelayedTask runnable = this.activity.runnableNumero;
                if (runnable == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runnableNumero");
                    throw null;
                }
                // Removing the posted runnable first keeps it from firing a second time for the
                // same number when this run was triggered directly.
                this.activity.mainHandler.removeCallbacks(runnable);
                TextView textView = this.activity.panelNumeroHome;
                if (textView != null) {
                    // The typed text is read before the panel is hidden; every path below leaves
                    // the panel text empty or opens another screen after clearing it.
                    String obj = textView.getText().toString();
                    View view = this.activity.panelNumeroHome;
                    if (view != null) {
                        view.setVisibility(8);
                        this.activity.findViewById(R.id.layout_numero).setVisibility(8);
                        // A special number opens the content screen instead of a channel.
                        if (Intrinsics.areEqual(obj, "666")) {
                            TextView textView2 = this.activity.panelNumeroHome;
                            if (textView2 != null) {
                                textView2.setText("");
                                this.activity.findViewById(R.id.layout_numero).setVisibility(8);
                                this.activity.startActivity(new Intent(this.activity, (Class<?>) ContenidoClickActivity.class));
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("panelNumeroHome");
                            throw null;
                        }
                        HashMap hashMap = this.activity.mapaNumerosUrls;
                        if (hashMap == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mapaNumerosUrls");
                            throw null;
                        }
                        String str = (String) hashMap.get(obj);
                        HashMap hashMap2 = this.activity.mapaNumerosM3u8;
                        if (hashMap2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mapaNumerosM3u8");
                            throw null;
                        }
                        String str2 = (String) hashMap2.get(obj);
                        // Both maps must hold a non-blank value for the number. Example: "12"
                        // mapped in mapaNumerosUrls but missing from mapaNumerosM3u8 shows a short
                        // toast "CANAL 12 NO DISPONIBLE" instead of playing; an empty entry fails
                        // the same way unless the maps hold that key.
                        if (str != null && !StringsKt.isBlank(str) && str2 != null && !StringsKt.isBlank(str2)) {
                            this.activity.openPlayer(str, str2);
                        } else {
                            Toast.makeText(this.activity, "CANAL " + obj + " NO DISPONIBLE", 0).show();
                        }
                        TextView textView3 = this.activity.panelNumeroHome;
                        if (textView3 != null) {
                            textView3.setText("");
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("panelNumeroHome");
                            throw null;
                        }
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("panelNumeroHome");
                throw null;
            default:
                int ignored = HomeActivity.NONE;
                // The indicator stays visible while the channel list holds focus, and nothing is
                // touched once the activity is finishing.
                if (!this.activity.isFinishing() && !this.activity.findViewById(R.id.recyclerViewCanales).hasFocus()) {
                    ProgressIndicator.setVisible(this.activity, false);
                    return;
                }
                return;
        }
    }
}
