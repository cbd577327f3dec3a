/*
 * Opens the given channel in the player when the view is clicked; both modes do the same, so mode
 * has no effect on the result.
 */
package app.channel;

import android.view.View;

import com.seldenor.software.tvplaymain.TvGuideActivity;

public final class TvGuideChannelClickListener implements View.OnClickListener {
    public final Channel channel;
    public final int mode;
    public final TvGuideActivity activity;

    public TvGuideChannelClickListener(TvGuideActivity tvGuideActivity, Channel channel, int i) {
        this.mode = i;
        this.activity = tvGuideActivity;
        this.channel = channel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.openPlayer(this.channel);
                return;
            default:
                this.activity.openPlayer(this.channel);
                return;
        }
    }
}
