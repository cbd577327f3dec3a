/*
 * RecyclerView adapter with two modes set by the constructor used. Mode 0 lists home-screen
 * TileItems, showing a header row for items with a blank url and a channel tile otherwise; tiles
 * load their logo through Glide and get click and focus listeners. Mode 1 lists setting rows for a
 * ControlView, each with a label, optional sub text and optional icon, collapsing rows the current
 * player cannot support. The five Object fields hold different types per mode, so every read casts
 * by mode.
 */
package app.channel;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.seldenor.software.tvplaymain.HomeActivity;
import com.seldenor.software.tvplaymain.TileItem;
import controls.ControlView;
import controls.SettingViewHolder;
import device.DeviceProfile;
import com.bumptech.glide.load.resource.gif.GifOptions;
import androidx.media3.common.BasePlayer;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.LayoutParams;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.signature.ObjectKey;
import kotlin.text.StringsKt;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class TileAdapter extends Adapter<ViewHolder> {
    public final Object host;
    public final int mode;
    public final Object items;
    public final Object primary;
    public final Object images;

    /**
     * Mode 0: primary holds the activity, items the tile list, and images and host the two
     * callbacks.
     */
    public TileAdapter(HomeActivity homeActivity, List<TileItem> list, HomeCallback homeCallback, HomeCallback homeCallback2) {
        super();
        this.mode = 0;
        Intrinsics.checkNotNullParameter(list, "tileItems");
        this.primary = homeActivity;
        this.items = list;
        this.images = homeCallback;
        this.host = homeCallback2;
    }

    /**
     * Mode 1: host holds the control view, primary the labels, images the icons, and items a
     * sub-text array of the same length that starts all null, so sub texts stay hidden until
     * entries are set.
     */
    public TileAdapter(ControlView controlView, String[] strArr, Drawable[] drawableArr) {
        super();
        this.mode = 1;
        this.host = controlView;
        this.primary = strArr;
        this.items = new String[strArr.length];
        this.images = drawableArr;
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                return ((List) this.items).size();
            default:
                return ((String[]) this.primary).length;
        }
    }

    @Override
    public long getItemId(int position) {
        switch (this.mode) {
            case 1:
                // In mode 1 the position is the item id; mode 0 uses the default id.
                return position;
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (this.mode) {
            case 0:
                // View type 1 (header) for a blank url and 0 (tile) otherwise; onCreateViewHolder
                // relies on these values.
                return StringsKt.isBlank(((TileItem) ((List) this.items).get(position)).url) ? 1 : 0;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        LayoutParams layoutParams;
        switch (this.mode) {
            case 0:
                TileItem channelInfo = (TileItem) ((List) this.items).get(position);
                if (holder instanceof HeaderViewHolder) {
                    HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                    Intrinsics.checkNotNullParameter(channelInfo, "item");
                    TextView textView = headerHolder.titleText;
                    // Header titles are upper-cased with the es-AR locale, so the result does not
                    // depend on the device's locale.
                    Locale locale = new Locale("es", "AR");
                    String str = channelInfo.name;
                    String upperCase = str.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                    textView.setText(upperCase);
                    headerHolder.secondaryView.setVisibility(8);
                    return;
                }
                if (holder instanceof TileViewHolder) {
                    TileViewHolder tileHolder = (TileViewHolder) holder;
                    Intrinsics.checkNotNullParameter(channelInfo, "item");
                    tileHolder.nameText.setText(channelInfo.name);
                    String str2 = channelInfo.category;
                    tileHolder.categoryText.setText(str2.replace("_", " "));
                    RequestManager requestManager = Glide.with(tileHolder.itemView.getContext());
                    String logoUrl = channelInfo.logoUrl;
                    Intrinsics.checkNotNullParameter(logoUrl, "value");
                    int port = com.bumptech.glide.d_2.a;
                    // Swap the logo server port for the configured one.
                    Pattern pattern = Pattern.compile(":(?:8088|18088)(?![0-9])");
                    Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                    String replacement = ":" + port;
                    Intrinsics.checkNotNullParameter(replacement, "replacement");
                    String imageUrl = pattern.matcher(logoUrl).replaceAll(replacement);
                    Intrinsics.checkNotNullExpressionValue(imageUrl, "replaceAll(...)");
                    // The fixed signature string is part of Glide's cache key, so changing it
                    // makes cached logos load again; animation and hardware bitmaps are turned off
                    // for the logo.
                    RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestManager.as(Drawable.class)
                            .load(imageUrl).signature(new ObjectKey("tvplay-logos-png-v1"))).dontAnimate()).disallowHardwareConfig();
                    // GIFs are shown as still images, and the logo is scaled down to fit within
                    // 320×180 keeping its aspect ratio.
                    RequestBuilder sizedRequest = (RequestBuilder) ((RequestBuilder) request.set(GifOptions.DISABLE_ANIMATION, Boolean.TRUE))
                            .override(320, 180);
                    ((RequestBuilder) sizedRequest.downsample(DownsampleStrategy.FIT_CENTER).transform(new FitCenter())).into(tileHolder.logoImage);
                    // Listeners are set on every bind, replacing those left from the item
                    // previously shown in this recycled view; the focus listener captures the bind
                    // position.
                    tileHolder.itemView.setOnClickListener(new ActionClickListener2(tileHolder.adapter, 4, channelInfo));
                    tileHolder.itemView.setOnFocusChangeListener(new TileFocusListener(tileHolder, tileHolder.adapter, position));
                    return;
                }
                return;
            default:
                SettingViewHolder settingHolder = (SettingViewHolder) holder;
                View view = settingHolder.itemView;
                // isFullWidth decides visibility: a supported row takes full width and wrap
                // height, an unsupported one is collapsed to 0×0 rather than removed from the
                // list.
                if (isFullWidth(position)) {
                    layoutParams = new LayoutParams(-1, -2);
                } else {
                    layoutParams = new LayoutParams(0, 0);
                }
                view.setLayoutParams(layoutParams);
                TextView textView2 = settingHolder.mainText;
                ImageView imageView = settingHolder.icon;
                TextView textView3 = settingHolder.subText;
                textView2.setText(((String[]) this.primary)[position]);
                String str3 = ((String[]) this.items)[position];
                // A null sub text or null icon hides its view.
                if (str3 == null) {
                    textView3.setVisibility(8);
                } else {
                    textView3.setText(str3);
                }
                Drawable drawable = ((Drawable[]) this.images)[position];
                if (drawable == null) {
                    imageView.setVisibility(8);
                    return;
                } else {
                    imageView.setImageDrawable(drawable);
                    return;
                }
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.mode) {
            case 0:
                if (viewType == 1) {
                    // viewType 1 inflates the header layout; otherwise the tile layout is chosen
                    // by whether the device is a television.
                    View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(2131558466, viewGroup, false);
                    Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
                    return new HeaderViewHolder(inflate);
                }
                LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
                View inflate2 = from.inflate(DeviceProfile.isTelevision((HomeActivity) this.primary) ? 2131558531 : 2131558530, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(inflate2, "inflate(...)");
                return new TileViewHolder(this, inflate2);
            default:
                ControlView controlView = (ControlView) this.host;
                View inflate3 = LayoutInflater.from(controlView.getContext()).inflate(2131558463, viewGroup, false);
                return new SettingViewHolder(controlView, inflate3);
        }
    }

    /**
     * Example: with no player every row is collapsed; otherwise row 0 needs command 13, row 1
     * needs both 30 and 29, and any later row is always shown.
     */
    public boolean isFullWidth(int position) {
        ControlView controlView = (ControlView) this.host;
        Player player = controlView.player;
        if (player == null) {
            return false;
        }
        // Each row is shown only while the player offers the commands it needs.
        if (position != 0) {
            if (position != 1) {
                return true;
            }
            return ((BasePlayer) player).isCommandAvailable(30) && ((BasePlayer) controlView.player).isCommandAvailable(29);
        }
        return ((BasePlayer) player).isCommandAvailable(13);
    }
}
