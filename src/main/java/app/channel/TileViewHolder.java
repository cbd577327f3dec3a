package app.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldenor.software.tvplaymain.R;

/** A channel tile of the home grid (item_tile_tv / item_tile_phone): logo, name and number. */
public final class TileViewHolder extends RecyclerView.ViewHolder {
    public final TileAdapter adapter;
    public final ImageView logoImage;
    public final TextView nameText;
    public final TextView categoryText;

    public TileViewHolder(TileAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.logoImage = itemView.findViewById(R.id.tile_logo);
        this.nameText = itemView.findViewById(R.id.tile_name);
        this.categoryText = itemView.findViewById(R.id.tile_category);
    }
}
