package common;

import com.google.gson.JsonArray;
import com.seldenor.software.tvplaymain.PlayerActivity;

import shared.MultiAction;

/**
 * Host of the player's channel list (GuideAdapter over the JSON list): a focused row only keeps
 * the list scrolled to it, a clicked row plays that channel.
 */
public final class TimedChannelEntry implements MultiAction {
    public final JsonArray channels;
    public final PlayerActivity activity;

    public TimedChannelEntry(JsonArray channels, PlayerActivity activity) {
        this.channels = channels;
        this.activity = activity;
    }

    @Override
    public final void scrollTo(int position, boolean selected) {
        activity.getRecyclerView().scrollToPosition(position);
        if (selected) {
            String url = channels.get(position).getAsJsonObject().get("url").getAsString();
            activity.pendingIndex = position;
            activity.streamUrl = url;
            activity.playUrl(url);
        }
    }
}
