/*
 * Click handler for the TV guide screen whose mode picks the action: close the guide, move the
 * guide time window back or forward, jump it to now, play the current or selected channel, or
 * reset the preview. All actions work through state on TvGuideActivity such as guideWindowStart,
 * currentChannel and selectedChannelId.
 */
package app.channel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seldenor.software.tvplaymain.R;
import com.seldenor.software.tvplaymain.TvGuideActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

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
                this.activity.finish();
                return;
            case 1:
                // Modes 1 and 2 shift the window by the same amount, 5400000, in opposite
                // directions.
                this.activity.shiftWindow(-5400000L);
                return;
            case 2:
                this.activity.shiftWindow(5400000L);
                return;
            case 3:
                // Snap the guide start to the current half hour.
                this.activity.guideWindowStart = (System.currentTimeMillis() / 1800000) * 1800000;
                // The time header is rebuilt before the adapter refresh so rows are drawn against
                // the new start; the lateinit check throws if the adapter was never set.
                this.activity.buildTimeHeader();
                GuideAdapter adapter = this.activity.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            case 4:
                // If no channel is being previewed, the channel of the selected row is used. If neither exists, nothing plays.
                Channel channel = this.activity.currentChannel;
                if (channel == null) {
                    // Linear search for the first channel whose id equals selectedChannelId; a
                    // null selectedChannelId matches nothing, leaving channel null.
                    Iterator it = this.activity.channels.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            next = it.next();
                            int index = ((Channel) next).id;
                            Integer focusedIndex = this.activity.selectedChannelId;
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
                    this.activity.openPlayer(channel);
                    return;
                }
                return;
            default:
                TvGuideActivity tvGuideActivity = this.activity;
                // Preview keeps the selected row as the queued one but drops the previewed channel,
                // then hides the metadata fields.
                tvGuideActivity.queuedChannelId = tvGuideActivity.selectedChannelId;
                tvGuideActivity.currentChannel = null;
                tvGuideActivity.releasePreview();
                TvGuideActivity tvGuideActivity2 = this.activity;
                tvGuideActivity2.showPreviewStatus("Vista previa", false);
                this.activity.findViewById(R.id.txtMetaTitulo).setVisibility(8);
                this.activity.findViewById(R.id.txtMetaDescripcion).setVisibility(8);
                // Focus returns to the selected row's channel cell, found by using the channel id
                // as the row's item id and then the "guide-channel" tag; if that row is not laid
                // out, focus stays where it is.
                Integer arg = this.activity.selectedChannelId;
                if (arg != null) {
                    TvGuideActivity tvGuideActivity3 = this.activity;
                    int intValue = arg.intValue();
                    RecyclerView recyclerView = tvGuideActivity3.rows;
                    if (recyclerView != null) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForItemId(intValue);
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
