package app.channel;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldenor.software.tvplaymain.ConnectionModeActivity;

/**
 * Shows the hint only while the scroll view can still scroll down; 4 is INVISIBLE, so the layout
 * does not shift.
 */
public final class ScrollHintListener implements View.OnScrollChangeListener {

    public final TextView hintView;
    public final ScrollView scrollView;

    public ScrollHintListener(TextView textView, ScrollView scrollView) {
        this.hintView = textView;
        this.scrollView = scrollView;
    }

    @Override // android.view.View.OnScrollChangeListener
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int defaultFlag = ConnectionModeActivity.DEFAULT_FLAG;
        this.hintView.setVisibility(this.scrollView.canScrollVertically(1) ? 0 : 4);
    }
}
