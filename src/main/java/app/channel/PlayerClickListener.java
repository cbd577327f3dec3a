/*
 * Click handler for PlayerActivity. Id 0 closes the player, id 1 opens the channel list dialog,
 * and any other id shows or hides the bottom bar and the banner_fondo view together.
 */
package app.channel;

import android.os.Handler;
import android.view.View;

import com.seldenor.software.tvplaymain.PlayerActivity;
import com.seldenor.software.tvplaymain.R;

public final class PlayerClickListener implements View.OnClickListener {
    public final int id;
    public final PlayerActivity activity;

    public PlayerClickListener(PlayerActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
                this.activity.finish();
                break;
            case 1:
                this.activity.showChannelListDialog(false);
                break;
            default:
                // Reads the visibility before changing it: visible (0) means this click hides both
                // views, and any other state shows them.
                boolean isVisible = this.activity.getBottomBar().getVisibility() == 0;
                Handler handler = this.activity.bannerHandler;
                View bottomBar = this.activity.getBottomBar();
                boolean show = true;
                if (isVisible) {
                    show = false;
                }
                bottomBar.setVisibility(show ? 0 : 8);
                this.activity.findViewById(R.id.banner_fondo).setVisibility(show ? 0 : 8);
                // Pending banner callbacks are removed first, so only one delayed run is ever
                // queued. After a hide none remains, and after a show a fresh one is posted for
                // 6000 ms later.
                handler.removeCallbacks(this.activity.getBannerRunnable());
                if (show) {
                    handler.postDelayed(this.activity.getBannerRunnable(), 6000);
                    break;
                } else {
                    return;
                }
        }
    }
}
