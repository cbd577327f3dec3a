package app.channel;

import android.content.Intent;
import android.view.View;

import com.seldenor.software.tvplaymain.ConnectionModeActivity;
import com.seldenor.software.tvplaymain.HomeActivity;
import com.seldenor.software.tvplaymain.MainActivity;
import com.seldenor.software.tvplaymain.PlayerActivity;
import com.seldenor.software.tvplaymain.TileItem;
import com.google.gson.JsonArray;
import androidx.appcompat.app.AlertDialog;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.Job;

import java.util.Iterator;
import java.util.List;

/**
 * One listener class for several screens; action decides how target and payload are cast, so a
 * wrong pairing throws ClassCastException.
 */
public final class ActionClickListener2 implements View.OnClickListener {

    public final int action;
    public final Object target;
    public final Object payload;

    public ActionClickListener2(Object target, int action, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {

        switch (this.action) {
            case 0:
                ConnectionModeActivity connectionModeActivity = (ConnectionModeActivity) this.target;
                connectionModeActivity.screenMode = (ScreenMode) this.payload;
                connectionModeActivity.refreshState();
                break;
            case 1:
                ConnectionModeActivity connectionModeActivity2 = (ConnectionModeActivity) this.target;
                connectionModeActivity2.gridMode = (GridMode) this.payload;
                connectionModeActivity2.refreshState();
                break;
            case 2:
                HomeActivity homeActivity = (HomeActivity) this.target;
                String category = (String) this.payload;
                int noneValue = HomeActivity.NONE;
                homeActivity.selectCategory(category);
                homeActivity.filterChannels();
                // Scrolls back to the top, because the old position may not exist in the filtered
                // list.
                homeActivity.getRecyclerView().scrollToPosition(0);
                break;
            case 3:
                AlertDialog dialog = (AlertDialog) this.target;
                HomeActivity homeActivity2 = (HomeActivity) this.payload;
                int noneValue2 = HomeActivity.NONE;
                dialog.dismiss();
                // The explicit_logout flag is written before the caches are cleared and the
                // activity is replaced.
                homeActivity2.getSharedPreferences("account_session", 0).edit().putBoolean("explicit_logout", true).apply();
                ChannelRepository channelRepository = AppGlobals.cache;
                synchronized (channelRepository.lock) {
                    // The jobs are copied before cancelling, so the loop never iterates over the
                    // live map while it changes.
                    Iterator it = CollectionsKt.toList(channelRepository.loading.values()).iterator();
                    while (it.hasNext()) {
                        ((Job) it.next()).cancel(null);
                    }
                    channelRepository.loading.clear();
                    channelRepository.entries.clear();
                }
                ChannelRepository channelRepository2 = SingletonHolder.instance;
                synchronized (channelRepository2.lock) {
                    Iterator it2 = CollectionsKt.toList(channelRepository2.loading.values()).iterator();
                    while (it2.hasNext()) {
                        ((Job) it2.next()).cancel(null);
                    }
                    channelRepository2.loading.clear();
                    channelRepository2.entries.clear();
                }
                synchronized (EpgCache.lock) {
                    EpgCache.entries.clear();
                }
                homeActivity2.startActivity(new Intent(homeActivity2, (Class<?>) MainActivity.class).addFlags(268468224));
                homeActivity2.finish();
                break;
            case 4:
                TileAdapter tileAdapter = (TileAdapter) this.target;
                TileItem channelInfo = (TileItem) this.payload;
                // A host callback overrides the built-in playback below.
                HomeCallback homeCallback = (HomeCallback) tileAdapter.host;
                if (homeCallback != null) {
                    homeCallback.invoke(channelInfo);
                } else if (!StringsKt.isBlank(channelInfo.getSource()) && !StringsKt.isBlank(channelInfo.getM3u8())) {
                    try {
                        // The URL is split at "Live"; the first path segment after it is the
                        // token. Without a "Live" part, or with an empty token, nothing happens.
                        List parts = StringsKt.split(channelInfo.getSource(), new String[]{"Live"}, false, 0);
                        if (parts.size() >= 2) {
                            String base = (String) parts.get(0);
                            String token = (String) CollectionsKt.getOrNull(StringsKt.split((CharSequence) parts.get(1), new String[]{"/"}, false, 0), 1);
                            if (token == null) {
                                token = "";
                            }
                            if (!StringsKt.isBlank(token)) {
                                String playUrl = base + "APP?tvplay&item=" + channelInfo.getM3u8() + "&token=" + token;
                                // The host is what lies after "://" and before the port and the
                                // first "/".
                                String serverHost = HomeActivity.hostOf(playUrl);
                                Intent intent = new Intent((HomeActivity) tileAdapter.primary, (Class<?>) PlayerActivity.class);
                                intent.putExtra("url", playUrl);
                                intent.putExtra("ipservidor", serverHost + ":" + com.bumptech.glide.d_2.a);
                                ((HomeActivity) tileAdapter.primary).startActivity(intent);
                            }
                        }
                    } catch (Exception unused) {
                    }
                }
                break;
            default:
                ProgramViewHolder programViewHolder = (ProgramViewHolder) this.target;
                GuideAdapter guideAdapter = (GuideAdapter) this.payload;
                int position = programViewHolder.getBindingAdapterPosition();
                // -1 means the holder is no longer bound; the bounds check also protects against a
                // list that has changed since.
                if (position != -1) {
                    boolean selected = true;
                    if (position >= 0) {
                        JsonArray items = (JsonArray) guideAdapter.getItems();
                        if (position < items.size()) {
                            ((shared.MultiAction) guideAdapter.getHost()).scrollTo(position, selected);
                        }
                    }
                }
                break;
        }
    }
}
