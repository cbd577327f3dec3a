/*
 * Holds the resume state of MainActivity.loadFor: one spilled string, the resumed result and a
 * step label. invokeSuspend records the result, sets the sign bit of label and calls loadFor again
 * with this object.
 */
package app.channel;

import com.seldenor.software.tvplaymain.MainActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ActivityStopContinuation extends ContinuationImpl {

    public String spilledValue;
    public Object result;
    public int label;

    public final MainActivity activity;
    public ActivityStopContinuation(MainActivity activity, ContinuationImpl completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MainActivity.loadFor(this.activity, null, this);
    }
}
