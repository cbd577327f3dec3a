/*
 * Tells the home grid how many spans each tile takes, based on the filtered channel at that
 * position and the current screen mode.
 */
package app.channel;

import androidx.recyclerview.widget.GridLayoutManager;

import com.seldenor.software.tvplaymain.HomeActivity;
import com.seldenor.software.tvplaymain.TileItem;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ItemViewTypeProvider extends GridLayoutManager.SpanSizeLookup {
    public final HomeActivity activity;

    public ItemViewTypeProvider(HomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override public int getSpanSize(int position) {
        // A position beyond the list gives null and is treated like a channel with no source.
        TileItem channel = (TileItem) CollectionsKt.getOrNull(activity.filteredChannels, position);
        String label = channel != null ? channel.getSource() : null;
        int result;
        // A non-blank source takes one span; otherwise the tile takes 2 spans in the alternate
        // layout and 4 in the default one.
        if (label != null && !StringsKt.isBlank(label)) {
            result = 1;
        } else if (ScreenMode.useAlternateLayout(activity)) {
            result = 2;
        } else {
            result = 4;
        }

        return result;
    }
}
