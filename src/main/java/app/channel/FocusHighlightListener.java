/*
 * Focus listener whose behavior depends on mode: mode 0 treats target as the guide activity and
 * data as a Channel, and any other mode treats target as a program row holder and data as its
 * GuideAdapter.
 */
package app.channel;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.seldenor.software.tvplaymain.TvGuideActivity;
import shared.MultiAction;

public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final Object data;
    public final int mode;
    public final Object target;

    /**
     * Argument order is (target, mode, data), not the field order; the casts in onFocusChange fail
     * if a caller swaps them.
     */
    public FocusHighlightListener(Object obj, int i, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.data = obj2;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                TvGuideActivity tvGuideActivity = (TvGuideActivity) this.target;
                Channel channel = (Channel) this.data;
                if (hasFocus) {
                    // Passing null as the program shows the channel without a specific program;
                    // losing focus does nothing in this mode.
                    tvGuideActivity.showProgram(channel, null);
                    return;
                }
                return;
            default:
                ProgramViewHolder programViewHolder = (ProgramViewHolder) this.target;
                TextView textView = programViewHolder.titleText;
                GuideAdapter guideAdapter = (GuideAdapter) this.data;
                if (hasFocus) {
                    textView.setTextColor(Color.rgb(237, 240, 255));
                    // -1 is RecyclerView.NO_POSITION, seen while the holder is detached or
                    // awaiting layout; scrolling is skipped then, but the highlight is still
                    // applied.
                    if (programViewHolder.getAdapterPosition() != -1) {
                        ((MultiAction) guideAdapter.getHost()).scrollTo(programViewHolder.getAdapterPosition(), false);
                        return;
                    }
                    return;
                }
                // -1 as a color is opaque white, which restores the title when focus leaves.
                textView.setTextColor(-1);
                return;
        }
    }
}
