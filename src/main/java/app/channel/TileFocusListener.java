package app.channel;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Focus on a home tile: the focused tile is drawn a little larger and the adapter's focus callback
 * (HomeCallback mode 2) gets the tile's position, which shows that channel's info.
 */
public final class TileFocusListener implements View.OnFocusChangeListener {
    private final TileViewHolder holder;
    private final TileAdapter adapter;
    private final int position;

    public TileFocusListener(TileViewHolder holder, TileAdapter adapter, int position) {
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        float scale = hasFocus ? 1.08f : 1f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(120L).start();
        if (hasFocus) {
            ((Function1) adapter.images).invoke(position);
        }
    }
}
