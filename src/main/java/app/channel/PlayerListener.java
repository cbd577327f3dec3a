/*
 * Reacts to state changes and errors of a guide preview player. Ready clears the retry state and
 * hides the status views, buffering shows the status, and ended or failed playback schedules a
 * reconnect to the fallback channel.
 */
package app.channel;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.seldenor.software.tvplaymain.R;
import com.seldenor.software.tvplaymain.TvGuideActivity;

public final class PlayerListener implements Player.Listener {
    public final ExoPlayer player;
    public final Channel fallback;
    public final TvGuideActivity activity;

    public PlayerListener(TvGuideActivity activity, ExoPlayer player, Channel fallback) {
        this.activity = activity;
        this.player = player;
        this.fallback = fallback;
    }

    // Events from a player that is no longer the activity's current one are ignored
    @Override public void onPlaybackStateChanged(int playbackState) {
        TvGuideActivity activity = this.activity;
        if (activity.previewPlayer == this.player) {
            // 3, 2 and 4 are Media3's ready, buffering and ended states.
            if (playbackState == 3) {
                // Resetting retryCount and cancelling reconnectJob stops a pending reconnect once
                // playback has recovered.
                activity.retryCount = 0;
                kotlinx.coroutines.Job timeoutJob = activity.reconnectJob;
                if (timeoutJob != null) {
                    timeoutJob.cancel(null);
                }

                // 8 is View.GONE, so the status and progress views stop taking layout space.
                activity.findViewById(R.id.guidePreviewStatus).setVisibility(8);
                activity.findViewById(R.id.guidePreviewProgress).setVisibility(8);
            } else if (playbackState == 2) {
                activity.showPreviewStatus("", true);
            } else if (playbackState == 4) {
                activity.scheduleReconnect(this.fallback);
            }
        }

    }

    @Override public void onPlayerError(PlaybackException error) {
        TvGuideActivity activity = this.activity;
        // The same stale-player check as above keeps a late error from an old player from starting
        // a reconnect for the current one.
        if (activity.previewPlayer == this.player) {
            activity.scheduleReconnect(this.fallback);
        }

    }
}
