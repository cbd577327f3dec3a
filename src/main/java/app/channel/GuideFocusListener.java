/*
 * Tells the guide activity to show the given channel and program whenever the bound view gains
 * focus; losing focus changes nothing, so the last focused cell stays shown.
 */
package app.channel;

import android.view.View;

import com.seldenor.software.tvplaymain.TvGuideActivity;

public final class GuideFocusListener implements View.OnFocusChangeListener {
    public final TvGuideActivity activity;
    public final Channel item;
    public final Program program;

    public GuideFocusListener(TvGuideActivity tvGuideActivity, Channel channel, Program program) {
        this.activity = tvGuideActivity;
        this.item = channel;
        this.program = program;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.activity.showProgram(this.item, this.program);
        }
    }
}
