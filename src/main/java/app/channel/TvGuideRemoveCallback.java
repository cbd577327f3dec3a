/*
 * Completion callback that removes its job from the activity's activeJobs when invoked; the
 * Throwable is ignored, so a job that finished, failed or was cancelled is removed the same way,
 * and a null argument is accepted.
 */
package app.channel;

import com.seldenor.software.tvplaymain.TvGuideActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;

public final class TvGuideRemoveCallback implements Function1<Throwable, Unit> {
    public final Job pending;
    public final TvGuideActivity activity;

    public TvGuideRemoveCallback(TvGuideActivity tvGuideActivity, Job job) {
        this.activity = tvGuideActivity;
        this.pending = job;
    }

    @Override
    public final Unit invoke(Throwable obj) {
        Throwable cause = obj;
        this.activity.activeJobs.remove(this.pending);
        return Unit.INSTANCE;
    }
}
