/* Stand-in (stubs/, see README): the media3 and Material view internals that a merged listener/adapter of the app names. No job reaches this code. */
package controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SettingViewHolder extends RecyclerView.ViewHolder {
    public TextView mainText;
    public TextView subText;
    public ImageView icon;

    public SettingViewHolder(ControlView controlView, View itemView) {
        super(itemView);
    }
}
