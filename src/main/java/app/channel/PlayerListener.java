package app.channel;

import androidx.media3.exoplayer.ExoPlayer;

import com.seldenor.software.tvplaymain.R;
import com.seldenor.software.tvplaymain.TvGuideActivity;

public final class PlayerListener implements b0.M_2 {
    public final ExoPlayer player;
    public final Channel fallback;
    public final TvGuideActivity activity;

    public PlayerListener(TvGuideActivity activity, ExoPlayer player, Channel fallback) {
        this.activity = activity;
        this.player = player;
        this.fallback = fallback;
    }

    // Events from a player that is no longer the activity's current one are ignored
    @Override public void v(int playbackState) {
        TvGuideActivity activity = this.activity;
        if (activity.player == this.player) {
            // State 3 is ready: resets retries, cancels the timeout and hides both feedback views
            // (8 is GONE).
            if (playbackState == 3) {
                activity.retryCount = 0;
                Y2.Q_2 timeoutJob = activity.timeoutJob;
                if (timeoutJob != null) {
                    Y2.s_2.b(timeoutJob);
                }

                activity.findViewById(R.id.tv_fav_feedback).setVisibility(8);
                activity.findViewById(R.id.tv_protect_feedback).setVisibility(8);
            } else if (playbackState == 2) {
                // State 2 is buffering; state 4 below is ended and is handled like an error.
                activity.showStatus("", true);
            } else if (playbackState == 4) {
                TvGuideActivity.handlePlaybackFailure(activity, this.fallback);
            }
        }

    }

    @Override public void G(b0.H_2 error) {
        TvGuideActivity activity = this.activity;
        if (activity.player == this.player) {
            TvGuideActivity.handlePlaybackFailure(activity, this.fallback);
        }

    }
}
