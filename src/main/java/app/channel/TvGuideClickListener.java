package app.channel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seldenor.software.tvplaymain.R;
import com.seldenor.software.tvplaymain.TvGuideActivity;
import recycler.Adapter;
import recycler.ViewHolder;
import runtime.Intrinsics;

import java.util.Iterator;

/**
 * Guide button handler picked by mode: 0 closes, 1 and 2 move the window back or forward, 3 jumps
 * to now, 4 plays, and any other value enters preview.
 */
public final class TvGuideClickListener implements View.OnClickListener {
    public final int mode;
    public final TvGuideActivity activity;

    public TvGuideClickListener(TvGuideActivity tvGuideActivity, int i) {
        this.mode = i;
        this.activity = tvGuideActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object next;
        switch (this.mode) {
            case 0:
                int ignored = TvGuideActivity.NONE;
                this.activity.finish();
                return;
            case 1:
                int ignored1 = TvGuideActivity.NONE;
                // 5400000 ms is 90 minutes, so each press moves the window by three half-hour
                // slots.
                this.activity.shiftWindow(-5400000L);
                return;
            case 2:
                int ignored2 = TvGuideActivity.NONE;
                this.activity.shiftWindow(5400000L);
                return;
            case 3:
                int ignored3 = TvGuideActivity.NONE;
                // Snap the guide start to the current half hour.
                this.activity.windowStart = (System.currentTimeMillis() / 1800000) * 1800000;
                this.activity.updateTimeline();
                Adapter adapter = this.activity.adapter;
                if (adapter != null) {
                    adapter.observable.notifyChanged();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            case 4:
                // If no channel is explicitly selected, the channel whose index matches the
                // focused row is used. If neither exists, nothing plays.
                Channel channel = this.activity.selectedChannel;
                if (channel == null) {
                    Iterator it = this.activity.channels.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            next = it.next();
                            int index = ((Channel) next).index;
                            Integer focusedIndex = this.activity.focusedIndex;
                            if (focusedIndex != null && index == focusedIndex.intValue()) {
                                break;
                            }
                        } else {
                            next = null;
                            break;
                        }
                    }
                    channel = (Channel) next;
                }
                if (channel != null) {
                    this.activity.playChannel(channel);
                    return;
                }
                return;
            default:
                TvGuideActivity tvGuideActivity = this.activity;
                // Preview keeps the focused row but drops the selection, then hides the metadata
                // fields.
                tvGuideActivity.previewIndex = tvGuideActivity.focusedIndex;
                tvGuideActivity.selectedChannel = null;
                tvGuideActivity.clearSelection();
                TvGuideActivity tvGuideActivity2 = this.activity;
                tvGuideActivity2.setPreviewTitle("Vista previa", false);
                this.activity.findViewById(R.id.txtMetaTitulo).setVisibility(8);
                this.activity.findViewById(R.id.txtMetaDescripcion).setVisibility(8);
                Integer arg = this.activity.focusedIndex;
                if (arg != null) {
                    TvGuideActivity tvGuideActivity3 = this.activity;
                    int intValue = arg.intValue();
                    RecyclerView recyclerView = tvGuideActivity3.rows;
                    if (recyclerView != null) {
                        ViewHolder viewHolder = recyclerView.I(intValue);
                        if (viewHolder != null) {
                            View view2 = viewHolder.itemView;
                            if (view2 != null) {
                                View findViewWithTag = view2.findViewWithTag("guide-channel");
                                if (findViewWithTag != null) {
                                    findViewWithTag.requestFocus();
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("rows");
                    throw null;
                }
                return;
        }
    }
}
