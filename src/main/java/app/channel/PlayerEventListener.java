/*
 * Feeds Media3 player callbacks into PlayerActivity fields. Track changes set radioMode from
 * whether a video track is selected. State changes keep lastPosition as the time buffering began,
 * clear retry state and restart the banner timer on ready, and ask for a reconnect when the stream
 * ends. Errors are logged and also lead to scheduleReconnect.
 */
package app.channel;

import android.os.Handler;
import android.util.Log;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;

import com.seldenor.software.tvplaymain.PlayerActivity;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * Player listener: records when buffering starts, detects whether a video track is selected,
 * and schedules a reconnect on playback errors or an unexpected end of the stream.
 */
public final class PlayerEventListener implements Player.Listener {

    public final PlayerActivity player;

    public PlayerEventListener(PlayerActivity player) {
        this.player = player;
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        Intrinsics.checkNotNullParameter(tracks, "tracks");
        // Stays false when there are no groups, no video groups, or no selected track in any video
        // group.
        boolean hasVideo = false;
        ImmutableList groups = tracks.getGroups();
        Intrinsics.checkNotNullExpressionValue(groups, "getGroups(...)");
        if (!groups.isEmpty()) {
            Iterator it = groups.iterator();
            groupLoop:
            while (true) {
                if (!it.hasNext()) { break; }
                Tracks.Group group = (Tracks.Group) it.next();
                // Type 2 is the Media3 video track type.
                if (group.getType() == 2) {
                    // A video group counts only if one of its tracks is selected.
                    Iterable indices = RangesKt.until(0, group.length);
                    // An empty index range means a video group with no tracks, so the loop moves
                    // on to the next group.
                    if (indices instanceof Collection && ((Collection) indices).isEmpty()) {
                        continue;
                    }
                    IntIterator indexIterator = (IntIterator) indices.iterator();
                    while (indexIterator.hasNext()) {
                        if (group.isTrackSelected(indexIterator.nextInt())) {
                            hasVideo = true;
                            // The first selected video track is enough; the labelled break leaves
                            // both loops.
                            break groupLoop;
                        }
                    }
                }
            }
        }
        // Written on every track change, including false when video goes away, and
        // updateRadioVisuals is then called with the player.
        player.radioMode = hasVideo;
        PlayerActivity.updateRadioVisuals(player);
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        final Handler bannerHandler = player.bannerHandler;
        if (state == 2) {
            // The buffering start time is taken only if none is recorded, so repeated buffering
            // callbacks keep the first time; PlayerTimerTask's stall check measures its 25 000 ms
            // from it.
            if (player.lastPosition == 0) {
                player.lastPosition = System.currentTimeMillis();
            }
            player.getChannelImage().setVisibility(8);
        } else if (state == 3) {
            player.lastPosition = 0;
            player.retryCount = 0;
            player.recovering = false;
            player.mainHandler.removeCallbacks(player.getRecoverRunnable());
            player.retryPending = false;
            PlayerActivity.updateRadioVisuals(player);
            bannerHandler.removeCallbacks(player.getBannerRunnable());
            bannerHandler.postDelayed(player.getBannerRunnable(), 6000);
        } else if (state == 4) {
            player.lastPosition = 0;
            PlayerActivity.scheduleReconnect(player, "fin inesperado del stream");
        } else if (state == 1) {
            player.lastPosition = 0;
        }
    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {
        // no-op
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // The log labels pendingCount as the channel and adds the Media3 error code name, which is
        // also the reason passed to scheduleReconnect.
        Log.e("TVPlayPlayer", "Error canal=" + player.pendingCount + " code=" + error.getErrorCodeName(), error);
        PlayerActivity.scheduleReconnect(player, error.getErrorCodeName());
    }
}
