package app.channel;

import android.os.SystemClock;

import androidx.media3.exoplayer.ExoPlayer;

import com.seldenor.software.tvplaymain.TvGuideActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class GuideRefreshTask implements Runnable {
    public final int kind;
    public final TvGuideActivity activity;

    public GuideRefreshTask(TvGuideActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                TvGuideActivity act = activity;
                // kind 0 repeats every 100 ms while the loading overlay is up and the activity is
                // resumed.
                if (act.resumed && act.keysLocked) {
                    long elapsed = SystemClock.elapsedRealtime() - act.startedAtElapsed;
                    List<Channel> first4 = CollectionsKt.take(act.channels, 4);
                    boolean firstStable = true;
                    for (Channel ch : first4) {
                        if (!act.programCache.containsKey(ch.id)) {
                            firstStable = false;
                            break;
                        }
                    }

                    // Keep the overlay while the first rows or the player are not ready, up to 4.5 s
                    ExoPlayer player = act.previewPlayer;
                    // The first four rows must have programs, and then either player state 3 or at
                    // least 1.2 s of overlay time is needed.
                    boolean ready = firstStable && (player != null && player.getPlaybackState() == 3 || elapsed >= 1200L);
                    // With no channels, or after 4.5 s, the overlay is hidden even if not ready.
                    if (!act.channels.isEmpty() && !ready && elapsed < 4500L) {
                        act.handler.postDelayed(this, 100L);
                        return;
                    }
                    // Cleared before the fade starts so a repeat run does not start a second
                    // animation; this also unlocks the keys.
                    act.keysLocked = false;
                    act.findViewById(2131362103).animate().alpha(0.0f).setDuration(180L).withEndAction(
                            new TvGuideRunnable(act, 1)
                    ).start();
                }
                return;
            }
            // Other kinds reload stale programmes, rebuild the time header and rebind all rows every
            // minute while resumed;
            // the chain ends once the activity is no longer resumed.
            default: {
                TvGuideActivity act = activity;
                if (act.resumed) {
                    act.prefetchVisibleChannels();
                    if (act.adapter != null) {
                        act.buildTimeHeader();
                        act.adapter.notifyItemRangeChanged(0, act.channels.size());
                    }
                    act.handler.postDelayed(this, 60_000L);
                }
            }
        }
    }
}
