package app.channel;

import com.seldenor.software.tvplaymain.HomeActivity;

public final class ItemViewTypeProvider extends E1.b_2 {
    public final HomeActivity activity;

    public ItemViewTypeProvider(HomeActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns 1 for a labelled channel; positions past the list get a null channel and fall to 2
     * or 4.
     */
    @Override public int j(int position) {
        ChannelInfo channel = (ChannelInfo) G2.g_2.f0(position, activity.filteredChannels);
        String label = channel != null ? channel.label : null;
        int result;
        if (label != null && !X2.d_2.a0(label)) {
            result = 1;
        } else if (c0.h.H(activity)) {
            result = 2;
        } else {
            result = 4;
        }

        return result;
    }
}
