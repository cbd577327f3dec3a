/*
 * On gaining focus, asks the view's parents to scroll so the whole view, from its own origin to
 * its width and height, is visible; false allows a non-immediate scroll.
 */
package app.channel;

import android.graphics.Rect;
import android.view.View;

import com.seldenor.software.tvplaymain.HomeActivity;

public final class FocusScrollListener implements View.OnFocusChangeListener {
    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        int i = HomeActivity.NONE;
        if (hasFocus) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), false);
        }
    }
}
