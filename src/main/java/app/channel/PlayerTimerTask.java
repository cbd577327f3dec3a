/*
 * Timers for PlayerActivity, chosen by id: an EPG load every 300 000 ms while the activity is
 * resumed, an EPG redraw every second, and a stall check every 20 000 ms. Ids other than 0 repost
 * themselves every time. Id 0 reposts only while the activity is resumed, so after a pause its
 * chain stops until it is posted again.
 */
package app.channel;

import android.os.SystemClock;

import com.seldenor.software.tvplaymain.PlayerActivity;

import com.google.gson.JsonArray;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerTimerTask implements Runnable {
    public final int id;
    public final PlayerActivity activity;

    public PlayerTimerTask(PlayerActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                // When the activity is not resumed, the task returns without reposting, which ends
                // its chain.
                if (this.activity.resumed) {
                    this.activity.startEpgLoad();
                    this.activity.refreshHandler.postDelayed(this, 300_000);
                    return;
                }
                return;
            case 1:
                JsonArray epgModel;
                JsonArray current = this.activity.channelList;
                // The cached channelList is used only when it was loaded for the channel now at
                // pendingCount.
                if (current != null && this.activity.currentChannelIndex == this.activity.pendingCount) {
                    epgModel = current;
                } else {
                    epgModel = null;
                }
                if (epgModel != null) {
                    PlayerActivity.updateEpg(this.activity, epgModel);
                }
                // A new EPG run is posted when a channel is set (pendingCount above 0) and at
                // least 300 000 ms have passed since lastRecoverTime.
                if (this.activity.pendingCount > 0 && SystemClock.elapsedRealtime() - this.activity.lastRecoverTime >= 300_000) {
                    this.activity.epgHandler.post(this.activity.getEpgRunnable());
                }
                this.activity.uiHandler.postDelayed(this, 1000);
                return;
            default:
                PlayerActivity playerActivity = this.activity;
                // Reconnects only when the current stream is the expected one, playback is wanted,
                // the player is buffering (2) and buffering began over 25 000 ms ago. With 20 000
                // ms between checks, a stall is caught 25 to 45 s after it starts.
                if (playerActivity.resumed && playerActivity.player != null && Intrinsics.areEqual(playerActivity.streamUrl, playerActivity.pendingNumber)
                        && playerActivity.player.getPlayWhenReady() && playerActivity.player.getPlaybackState() == 2
                        && playerActivity.lastPosition > 0 && System.currentTimeMillis() - playerActivity.lastPosition > 25_000) {
                    PlayerActivity.scheduleReconnect(playerActivity, "buffering prolongado");
                }
                playerActivity.recoverHandler.postDelayed(this, 20000);
                return;
        }
    }
}
