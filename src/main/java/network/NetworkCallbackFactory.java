package network;

import android.net.ConnectivityManager;
import android.net.Network;

import app.channel.PlayerTaskRunner;
import com.seldenor.software.tvplaymain.PlayerActivity;

/**
 * Default-network callback of the player: a lost network marks a reconnect as wanted (task 6), a
 * network that comes back runs it (task 5). Callbacks arrive on a binder thread, so the tasks are
 * posted to the main thread.
 */
public final class NetworkCallbackFactory extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final PlayerActivity activity;

    public NetworkCallbackFactory(int kind, PlayerActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onAvailable(Network network) {
        activity.mainHandler.post(new PlayerTaskRunner(activity, 5));
    }

    @Override
    public final void onLost(Network network) {
        activity.mainHandler.post(new PlayerTaskRunner(activity, 6));
    }
}
