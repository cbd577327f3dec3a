package app.channel;

import com.seldenor.software.tvplaymain.TvGuideActivity;
import coroutines.Job;
import functions.Function1;
import lang.Unit;

/**
 * When the tracked job completes, it is removed from the activity's job list. The cause is
 * ignored, so success, failure and cancellation are all handled the same way.
 */
public final class TvGuideRemoveCallback implements Function1 {
    public final Job pending;
    public final TvGuideActivity activity;

    public TvGuideRemoveCallback(TvGuideActivity tvGuideActivity, Job job) {
        this.activity = tvGuideActivity;
        this.pending = job;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable cause = (Throwable) obj;
        this.activity.jobs.remove(this.pending);
        return Unit.INSTANCE;
    }
}
