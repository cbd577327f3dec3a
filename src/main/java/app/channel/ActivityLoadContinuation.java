/*
 * Holds the paused state of MainActivity.loadCategories between suspensions: two spilled strings,
 * the last resumed result and a step label. On resume, invokeSuspend stores the result, sets the
 * sign bit of label and calls loadCategories again with this object and two nulls.
 */
package app.channel;

import com.seldenor.software.tvplaymain.MainActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ActivityLoadContinuation extends ContinuationImpl {

    public String spilledFirst;
    public String spilledSecond;
    public Object result;
    public int label;

    public final MainActivity activity;
    public ActivityLoadContinuation(MainActivity activity, ContinuationImpl completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MainActivity.loadCategories(this.activity, null, null, this);
    }
}
