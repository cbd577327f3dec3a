/*
 * Moves focus to a channel row that may not be laid out yet. A run acts only while
 * activity.lastChannelId still equals tag. If a view holder exists at position, it focuses it,
 * clears lastChannelId and shows the channel info, but only when the filtered item at that
 * position has the same id. Otherwise it reposts a copy with one fewer retry after 100 ms, and at
 * zero retries it gives up and clears lastChannelId. Starting with retriesLeft 3 allows at most
 * four attempts.
 */
package app.channel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seldenor.software.tvplaymain.HomeActivity;
import com.seldenor.software.tvplaymain.TileItem;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FocusRetryTask implements Runnable {
    public final HomeActivity activity;
    public final String tag;
    public final int position;
    public final int retriesLeft;

    public FocusRetryTask(HomeActivity activity, String tag, int position, int retriesLeft) {
        this.activity = activity;
        this.tag = tag;
        this.position = position;
        this.retriesLeft = retriesLeft;
    }

    @Override public final void run() {
        final HomeActivity act = activity;
        String tag = this.tag;
        // Clearing or changing lastChannelId anywhere stops a pending chain at its next run.
        if (Intrinsics.areEqual(act.lastChannelId, tag)) {
            int position = this.position;
            RecyclerView.ViewHolder vh = act.getRecyclerView().findViewHolderForAdapterPosition(position);
            View view = vh != null ? vh.itemView : null;
            
            if (view != null) {
                view.requestFocus();
                act.lastChannelId = null;
                // Ensure info is displayed
                TileItem info = (TileItem) CollectionsKt.getOrNull(act.filteredChannels, position);
                if (info != null && Intrinsics.areEqual(info.getId(), tag)) {
                    act.showChannelInfo(info);
                }
            } else if (retriesLeft > 0) {
                act.getRecyclerView().postDelayed(
                    new FocusRetryTask(act, tag, position, retriesLeft - 1),
                    100 // 100ms
                );
            } else {
                act.lastChannelId = null;
            }
        }
    }
}
