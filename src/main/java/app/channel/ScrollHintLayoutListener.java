package app.channel;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldenor.software.tvplaymain.ConnectionModeActivity;

/**
 * Does the same visibility check after each layout pass, so the hint is right before any scrolling
 * has happened.
 */
public final class ScrollHintLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final TextView hintView;
    public final ScrollView scrollView;

    public ScrollHintLayoutListener(TextView textView, ScrollView scrollView) {
        this.hintView = textView;
        this.scrollView = scrollView;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        int defaultFlag = ConnectionModeActivity.DEFAULT_FLAG;
        this.hintView.setVisibility(this.scrollView.canScrollVertically(1) ? 0 : 4);
    }
}
