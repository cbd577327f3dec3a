package app.channel;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldenor.software.tvplaymain.R;

/** A category header row of the home grid (item_home_header): title and divider line. */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final View secondaryView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        this.titleText = itemView.findViewById(R.id.header_title);
        this.secondaryView = itemView.findViewById(R.id.header_line);
    }
}
