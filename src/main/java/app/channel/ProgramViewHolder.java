/*
 * Holds one programme row's title and time views, found once when the holder is built so that
 * binding can reuse them.
 */
package app.channel;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldenor.software.tvplaymain.R;

public final class ProgramViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView timeText;

    public ProgramViewHolder(View itemView) {
        super(itemView);
        // If the layout lacks either id, the matching field stays null.
        View view = itemView.findViewById(R.id.itemProgramTitle);
        this.titleText = (TextView) view;
        view = itemView.findViewById(R.id.itemProgramTime);
        this.timeText = (TextView) view;
    }
}
