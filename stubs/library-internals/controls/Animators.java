/* Stand-in (stubs/, see README): the media3 and Material view internals that a merged listener/adapter of the app names. No job reaches this code. */
package controls;

import android.animation.ValueAnimator;

public class Animators {
    public final ValueAnimator forward = new ValueAnimator();
    public final ValueAnimator reverse = new ValueAnimator();

    public void cancel() {
        forward.cancel();
        reverse.cancel();
    }
}
