package app.channel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.seldenor.software.tvplaymain.ConnectionModeActivity;
import com.seldenor.software.tvplaymain.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Action 0 and 1 pick the connection mode, 2 saves every choice and opens MainActivity, and any
 * other value closes the screen.
 */
public final class ConnectionModeClickListener implements View.OnClickListener {

    public final int action;
    public final ConnectionModeActivity activity;

    public ConnectionModeClickListener(ConnectionModeActivity connectionModeActivity, int action) {
        this.action = action;
        this.activity = connectionModeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {

        switch (this.action) {
            case 0:
                ConnectionModeActivity connectionModeActivity = this.activity;
                connectionModeActivity.external = false;
                connectionModeActivity.refreshState();
                break;
            case 1:
                ConnectionModeActivity connectionModeActivity2 = this.activity;
                connectionModeActivity2.external = true;
                connectionModeActivity2.refreshState();
                break;
            case 2:
                ConnectionModeActivity connectionModeActivity3 = this.activity;
                // The flag makes the save run only once, so a double tap cannot start MainActivity
                // twice.
                if (!connectionModeActivity3.unusedFlag) {
                    connectionModeActivity3.unusedFlag = true;
                    GridMode gridMode = connectionModeActivity3.gridMode;
                    Intrinsics.checkNotNullParameter(gridMode, "choice");
                    connectionModeActivity3.getSharedPreferences("grid_mode", 0).edit().putString("choice", gridMode.name()).apply();
                    ScreenMode screenMode = connectionModeActivity3.screenMode;
                    Intrinsics.checkNotNullParameter(screenMode, "choice");
                    connectionModeActivity3.getSharedPreferences("screen_mode", 0).edit().putString("choice", screenMode.name()).apply();
                    boolean external = connectionModeActivity3.external;
                    connectionModeActivity3.getSharedPreferences("connection_mode", 0).edit().putString("mode", external ? "starlink" : "normal").apply();
                    // The port is set in the shared static field before MainActivity starts, so
                    // the next screen already uses the chosen mode.
                    com.bumptech.glide.d_2.a = external ? 18088 : 8088;
                    // 268468224 is NEW_TASK together with CLEAR_TASK, so back does not return to
                    // this screen.
                    connectionModeActivity3.startActivity(new Intent(connectionModeActivity3, (Class<?>) MainActivity.class).addFlags(268468224));
                    connectionModeActivity3.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    connectionModeActivity3.finish();
                    break;
                }
                break;
            default:
                Activity activity = this.activity;
                int defaultFlag = ConnectionModeActivity.DEFAULT_FLAG;
                activity.finish();
                break;
        }
    }
}
