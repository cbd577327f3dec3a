package app.channel;

import android.content.Intent;
import android.view.View;

import com.seldenor.software.tvplaymain.ConnectionModeActivity;
import com.seldenor.software.tvplaymain.HomeActivity;
import com.seldenor.software.tvplaymain.MainActivity;
import com.seldenor.software.tvplaymain.PlayerActivity;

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
                homeActivity.getRecyclerView().g0(0);
                break;
            case 3:
                g.g_2 dialog = (g.g_2) this.target;
                HomeActivity homeActivity2 = (HomeActivity) this.payload;
                int noneValue2 = HomeActivity.NONE;
                dialog.dismiss();
                // The explicit_logout flag is written before the caches are cleared and the
                // activity is replaced.
                homeActivity2.getSharedPreferences("account_session", 0).edit().putBoolean("explicit_logout", true).apply();
                ChannelRepository channelRepository = AppGlobals.instance;
                synchronized (channelRepository.lock) {
                    // The jobs are copied before cancelling, so the loop never iterates over the
                    // live map while it changes.
                    Iterator it = G2.g_2.k0(channelRepository.loading.values()).iterator();
                    while (it.hasNext()) {
                        Y2.s_2.b((Y2.v_2) it.next());
                    }
                    channelRepository.loading.clear();
                    channelRepository.entries.clear();
                }
                ChannelRepository channelRepository2 = SingletonHolder.instance;
                synchronized (channelRepository2.lock) {
                    Iterator it2 = G2.g_2.k0(channelRepository2.loading.values()).iterator();
                    while (it2.hasNext()) {
                        Y2.s_2.b((Y2.v_2) it2.next());
                    }
                    channelRepository2.loading.clear();
                    channelRepository2.entries.clear();
                }
                synchronized (SessionCache.lock) {
                    SessionCache.entries.clear();
                }
                homeActivity2.startActivity(new Intent(homeActivity2, (Class<?>) MainActivity.class).addFlags(268468224));
                homeActivity2.finish();
                break;
            case 4:
                TileAdapter tileAdapter = (TileAdapter) this.target;
                ChannelInfo channelInfo = (ChannelInfo) this.payload;
                // A host callback overrides the built-in playback below.
                HomeCallback homeCallback = (HomeCallback) tileAdapter.host;
                if (homeCallback != null) {
                    homeCallback.invoke(channelInfo);
                } else if (!X2.d_2.a0(channelInfo.url) && !X2.d_2.a0(channelInfo.itemId)) {
                    try {
                        // The URL is split at "Live"; the first path segment after it is the
                        // token. Without a "Live" part, or with an empty token, nothing happens.
                        List parts = X2.d_2.e0(channelInfo.url, new String[]{"Live"}, 6);
                        if (parts.size() >= 2) {
                            String base = (String) parts.get(0);
                            String token = (String) G2.g_2.f0(1, X2.d_2.e0((CharSequence) parts.get(1), new String[]{"/"}, 6));
                            if (token == null) {
                                token = "";
                            }
                            if (!X2.d_2.a0(token)) {
                                String playUrl = base + "APP?tvplay&item=" + channelInfo.itemId + "&token=" + token;
                                // The host is what lies after "://" and before the port and the
                                // first "/".
                                String serverHost = X2.d_2.j0(X2.d_2.j0(X2.d_2.g0(playUrl, "://"), ":" + com.bumptech.glide.d_2.a), "/");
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
                int position = programViewHolder.b();
                // -1 means the holder is no longer bound; the bounds check also protects against a
                // list that has changed since.
                if (position != -1) {
                    boolean selected = true;
                    if (position >= 0) {
                        B2.a_2 items = (B2.a_2) guideAdapter.items;
                        if (position < items.e.size()) {
                            ((A.j_2) guideAdapter.host).F(position, selected);
                        }
                    }
                }
                break;
        }
    }
}
