package app.channel;

import com.seldenor.software.tvplaymain.R;
import com.seldenor.software.tvplaymain.TvGuideActivity;

/**
 * Mode 0 retries the guide loads only while the activity is resumed. Any other mode hides the loading
 * text.
 */
public final class TvGuideRunnable implements Runnable {
    public final int mode;
    public final TvGuideActivity activity;

    public TvGuideRunnable(TvGuideActivity tvGuideActivity, int i) {
        this.mode = i;
        this.activity = tvGuideActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                if (this.activity.resumed) {
                    this.activity.prefetchVisibleChannels();
                    return;
                }
                return;
            default:
                this.activity.findViewById(R.id.txtLoader).setVisibility(8);
                return;
        }
    }
}
