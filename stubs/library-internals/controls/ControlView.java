/* Stand-in (stubs/, see README): the media3 and Material view internals that a merged listener/adapter of the app names. No job reaches this code. */
package controls;

import android.content.Context;

import androidx.media3.common.Player;

public class ControlView {
    public Player player;
    private Context context;

    public Context getContext() {
        return context;
    }
}
