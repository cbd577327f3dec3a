/*
 * Runnable that does one of several jobs for PlayerActivity, chosen by id: focusing a list row,
 * replaying the current stream, hiding the banner, acting on a typed channel number, refreshing
 * the EPG, or setting or consuming the reconnectPending flag. The flag cases work as a pair: id 6
 * sets reconnectPending, and ids 5 and above 6 clear it and call scheduleRecovery when it or
 * recovering is set.
 */
package app.channel;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.seldenor.software.tvplaymain.ContenidoClickActivity;
import com.seldenor.software.tvplaymain.PlayerActivity;
import com.seldenor.software.tvplaymain.R;

import java.util.HashMap;

import kotlinx.coroutines.Job;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PlayerTaskRunner implements Runnable {
    public final int id;
    public final PlayerActivity activity;

    public PlayerTaskRunner(PlayerActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                // A null holder means the row at pendingIndex is not laid out, so focus does not
                // move.
                RecyclerView.ViewHolder holder = this.activity.getRecyclerView().findViewHolderForAdapterPosition(this.activity.pendingIndex);
                if (holder != null) {
                    View view = holder.itemView;
                    if (view != null) {
                        view.requestFocus();
                        break;
                    }
                }
                break;
            case 1:
                // The retry flag is cleared before replaying, and the stream is replayed only
                // while the activity is resumed.
                this.activity.retryPending = false;
                if (this.activity.resumed) {
                    this.activity.playUrl(this.activity.streamUrl);
                    break;
                }
                break;
            case 2:
                this.activity.getBottomBar().setVisibility(8);
                // banner_fondo may be absent from the layout; in that case only the bottom bar is
                // hidden.
                View banner = this.activity.findViewById(R.id.banner_fondo);
                if (banner == null) {
                    break;
                } else {
                    banner.setVisibility(8);
                    break;
                }
            case 3:
                // Committing a typed number first cancels any queued recovery and the number
                // timeout, then hides the number panel.
                this.activity.mainHandler.removeCallbacks(this.activity.getRecoverRunnable());
                this.activity.retryPending = false;
                this.activity.numberHandler.removeCallbacks(this.activity.getNumberRunnable());
                this.activity.getNumberPanel().setVisibility(8);
                // The entry "666" clears the panel and opens ContenidoClickActivity instead of a
                // channel.
                if (Intrinsics.areEqual(this.activity.getNumberPanel().getText().toString(), "666")) {
                    this.activity.getNumberPanel().setText("");
                    PlayerActivity host = this.activity;
                    host.startActivity(new Intent(host, ContenidoClickActivity.class));
                    break;
                } else {
                    HashMap urlMap = this.activity.urlsByNumber;
                    if (urlMap != null) {
                        // String.valueOf turns a missing key into the text "null", which is how an
                        // unknown number is detected below; a stored value of "null" is treated
                        // the same way.
                        String url = String.valueOf(urlMap.get(this.activity.getNumberPanel().getText().toString()));
                        // The entry "0" closes the player. It is checked after the lookup, so it
                        // works whether or not "0" is mapped.
                        if (Intrinsics.areEqual(this.activity.getNumberPanel().getText().toString(), "0")) {
                            this.activity.finish();
                            break;
                        } else if (url.equals("null")) {
                            // Duration 0 is Toast.LENGTH_SHORT; the panel is cleared so a new
                            // number can be typed.
                            Toast.makeText(this.activity, "NO SE ENCONTR\u00d3 EL CANAL", 0).show();
                            this.activity.getNumberPanel().setText("");
                            break;
                        } else if (Intrinsics.areEqual(this.activity.defaultServer, this.activity.placeholderText)) {
                            this.activity.pendingAction = true;
                            this.activity.streamUrl = url;
                            this.activity.playUrl(url);
                            break;
                        }
                    } else {
                        // urlsByNumber must be set before a number is committed; otherwise this
                        // throws.
                        Intrinsics.throwUninitializedPropertyAccessException("mapanumerosurls");
                        throw null;
                    }
                }
                break;
            case 4:
                PlayerActivity player = this.activity;
                // Any previous EPG job is cancelled before the new one is launched.
                Job previousJob = player.epgJob;
                if (previousJob != null) {
                    previousJob.cancel(null);
                }
                // lastSwitchTime works as a counter, so 41 becomes 42, and launchEpgUpdate
                // receives the new value as its switch id.
                long switchId = player.lastSwitchTime + 1;
                player.lastSwitchTime = switchId;
                int channelIndex = player.pendingCount;
                String title = player.defaultChannelName;
                if (StringsKt.isBlank(title)) {
                    title = "Canal";
                }
                // Records when this refresh began; PlayerTimerTask id 1 compares this time against
                // 300 000 ms.
                player.lastRecoverTime = SystemClock.elapsedRealtime();
                // Cached EPG data is kept only when it belongs to the channel at pendingCount.
                // Otherwise it is cleared, and the channel is shown by name without a guide.
                boolean sameChannel = player.currentChannelIndex == channelIndex && player.channelList != null;
                if (!sameChannel) {
                    player.lastEpgState = "";
                    player.epgEvents = EmptyList.INSTANCE;
                    player.channelList = null;
                    player.currentChannelIndex = -1;
                    player.showChannelWithoutEpg(title);
                }
                player.epgJob = EpgUpdateCoroutineKt.launchEpgUpdate(player, channelIndex, switchId, title, sameChannel);
                break;
            case 5:
                // Recovery runs only if a reconnect was requested or recovery is underway, and the
                // request is cleared so that one request leads to one call.
                if (this.activity.reconnectPending || this.activity.recovering) {
                    this.activity.reconnectPending = false;
                    PlayerActivity.scheduleRecovery(this.activity);
                    break;
                }
                break;
            case 6:
                this.activity.reconnectPending = true;
                break;
            default:
                if (this.activity.reconnectPending || this.activity.recovering) {
                    this.activity.reconnectPending = false;
                    PlayerActivity.scheduleRecovery(this.activity);
                    break;
                }
                break;
        }
    }
}
