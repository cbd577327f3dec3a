package app.channel;

import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import collections.Lists;
import com.seldenor.software.tvplaymain.HomeActivity;
import com.seldenor.software.tvplaymain.PlayerActivity;
import coroutines.Coroutines;
import coroutines.Job;
import functions.Function1;
import lang.Unit;
import runtime.Intrinsics;

/**
 * Callback shared across screens, picked by mode. Modes 0 to 3 cast the activity to HomeActivity,
 * and the default mode casts it to PlayerActivity.
 */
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
                // getOrNull makes a position outside visibleChannels a no-op.
                ChannelInfo channelInfo = (ChannelInfo) Lists.getOrNull((Integer) obj, ((HomeActivity) this.activity).visibleChannels);
                if (channelInfo != null) {
                    HomeActivity activity = (HomeActivity) this.activity;
                    String str2 = channelInfo.name;
                    String str3 = activity.pendingChannelName;
                    // While a channel name is pending, only a focus on that same channel is
                    // accepted. Any other channel focused in the meantime is ignored.
                    if (str3 == null || Intrinsics.areEqual(str2, str3)) {
                        activity.pendingChannelName = null;
                        activity.selectedIndex = activity.getChannelList().indexOf(channelInfo);
                        activity.selectedChannelName = str2;
                        activity.showChannelInfo(channelInfo);
                        // The earlier detail fetch is cancelled so a slow, stale result cannot
                        // replace the one for the newly focused channel.
                        Job job = activity.pendingJob;
                        if (job != null) {
                            Coroutines.cancel(job);
                        }
                        // Basic mode skips the network fetch and shows only local info.
                        if (!activity.isBasicMode()) {
                            activity.pendingJob = Coroutines.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, new ChannelFetchJob(activity, channelInfo, null, 3), 3);
                        }
                    }
                }
                return unit;
            case 3:
                ChannelInfo item = (ChannelInfo) obj;
                int ignored2 = HomeActivity.NONE;
                Intrinsics.checkNotNullParameter(item, "item");
                HomeActivity activity2 = (HomeActivity) this.activity;
                activity2.selectedChannelName = item.name;
                activity2.openPlayer(item.url, item.m3u8Url);
                return unit;
            default:
                String digit = (String) obj;
                int ignored3 = PlayerActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(digit, "number");
                PlayerActivity playerActivity = (PlayerActivity) this.activity;
                // Clearing the long-press flag before committing lets the number runnable treat
                // this as normal digit entry.
                playerActivity.longPressHandled = false;
                playerActivity.getNumberPanel().setText(digit);
                ((PlayerTaskRunner) playerActivity.getNumberRunnable()).run();
                return unit;
        }
    }
}
