package common;

import androidx.recyclerview.widget.RecyclerView;

import com.seldenor.software.tvplaymain.PlayerActivity;

/**
 * Posted after the player's channel list is rebuilt: scrolls to the selected row and, once it is
 * laid out, gives it the focus.
 */
public final class ScrollToPositionTask implements Runnable {
    public final PlayerActivity activity;
    public final int position;
    public final int kind;

    public ScrollToPositionTask(PlayerActivity activity, int position, int kind) {
        this.activity = activity;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        RecyclerView list = activity.getRecyclerView();
        list.scrollToPosition(position);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
        }
    }
}
