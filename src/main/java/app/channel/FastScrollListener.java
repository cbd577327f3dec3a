package app.channel;

import androidx.recyclerview.widget.RecyclerView;

import com.seldenor.software.tvplaymain.TvGuideActivity;

/**
 * Scroll listener whose action depends on kind: kind 0 is the guide's scroll notice.
 */
public final class FastScrollListener extends RecyclerView.OnScrollListener {
    public final Object target;
    public final int kind;

    public FastScrollListener(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (this.kind) {
            case 0: {
                TvGuideActivity activity = (TvGuideActivity) this.target;
                // Scrolls before the guide finishes loading are ignored.
                if (!activity.keysLocked) {
                    activity.prefetchVisibleChannels();
                }
                return;
            }
            default:
                // RecyclerView's own fast scroller keeps its thumbs itself; nothing to do here.
                return;
        }

    }
}
