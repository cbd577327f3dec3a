/*
 * Single-argument callback whose mode selects the action: mode 0 shows landmark info for a
 * background image, mode 1 takes a keypad number, mode 2 handles a channel tile gaining focus by
 * position, mode 3 opens a clicked tile in the player, and any other mode takes a digit on the
 * player screen. The activity is cast to HomeActivity or PlayerActivity by mode, so a mismatched
 * pairing throws ClassCastException.
 */
package app.channel;

import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.seldenor.software.tvplaymain.HomeActivity;
import com.seldenor.software.tvplaymain.PlayerActivity;
import com.seldenor.software.tvplaymain.TileItem;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class HomeCallback implements Function1 {
    public final int mode;
    public final ThemedActivity activity;

    public HomeCallback(ThemedActivity themedActivity, int i) {
        this.mode = i;
        this.activity = themedActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                BackgroundImage backgroundImage = (BackgroundImage) obj;
                int ignored = HomeActivity.NONE;
                Intrinsics.checkNotNullParameter(backgroundImage, "it");
                ((HomeActivity) this.activity).showLandmarkInfo(backgroundImage);
                return unit;
            case 1:
                String str = (String) obj;
                int ignored1 = HomeActivity.NONE;
                Intrinsics.checkNotNullParameter(str, "number");
                HomeActivity homeActivity = (HomeActivity) this.activity;
                TextView textView = homeActivity.panelNumeroHome;
                if (textView != null) {
                    // The number is shown in the panel and runnableNumero is run directly on this
                    // thread, so the channel lookup happens at once rather than after any posted
                    // delay.
                    textView.setText(str);
                    HomeDelayedTask runnable = homeActivity.runnableNumero;
                    if (runnable != null) {
                        runnable.run();
                        return unit;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("runnableNumero");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("panelNumeroHome");
                throw null;
            case 2:
                // getOrNull makes a position outside filteredChannels a no-op.
                TileItem channelInfo = (TileItem) CollectionsKt.getOrNull(((HomeActivity) this.activity).filteredChannels, (Integer) obj);
                if (channelInfo != null) {
                    HomeActivity activity = (HomeActivity) this.activity;
                    String str2 = channelInfo.getId();
                    String str3 = activity.lastChannelId;
                    // A non-null lastChannelId acts as a gate: focus events for other tiles are
                    // ignored until the tile with that id is focused, which then clears it.
                    // Example: with lastChannelId "7", focusing tile "3" does nothing; focusing
                    // "7" clears the gate and updates the selection.
                    if (str3 == null || Intrinsics.areEqual(str2, str3)) {
                        activity.lastChannelId = null;
                        // selectedIndex is the tile's index in the full channel list, not in
                        // filteredChannels, and is -1 if the tile is missing there.
                        activity.selectedIndex = activity.getChannelList().indexOf(channelInfo);
                        activity.focusedChannelId = str2;
                        activity.showChannelInfo(channelInfo);
                        // The previous fetch is cancelled before a new one starts, so only the
                        // latest focused channel's job runs; in basic mode no new job starts and
                        // pendingJob still refers to the cancelled one.
                        Job job = activity.pendingJob;
                        if (job != null) {
                            job.cancel(null);
                        }
                        if (!activity.isBasicMode()) {
                            activity.pendingJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new ChannelFetchJob(3, activity, channelInfo));
                        }
                    }
                }
                return unit;
            case 3:
                TileItem item = (TileItem) obj;
                int ignored2 = HomeActivity.NONE;
                Intrinsics.checkNotNullParameter(item, "item");
                HomeActivity activity2 = (HomeActivity) this.activity;
                activity2.focusedChannelId = item.getId();
                activity2.openPlayer(item.getSource(), item.getM3u8());
                return unit;
            default:
                String digit = (String) obj;
                int ignored3 = PlayerActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(digit, "number");
                PlayerActivity playerActivity = (PlayerActivity) this.activity;
                // Clearing longPressHandled, showing the digit and then running numberRunnable
                // processes the entered number at once.
                playerActivity.longPressHandled = false;
                playerActivity.getNumberPanel().setText(digit);
                ((PlayerTaskRunner) playerActivity.numberRunnable).run();
                return unit;
        }
    }
}
