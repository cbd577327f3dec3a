/*
 * Key listener that reacts only to a D-pad down press (key code 20, action 0) and moves focus to
 * the first channel, returning true so the default focus search does not also move focus. Mode 0
 * moves focus only once the channel list has an adapter but consumes the press either way; other
 * modes always move focus.
 */
package app.channel;

import android.view.KeyEvent;
import android.view.View;

import com.seldenor.software.tvplaymain.HomeActivity;

public final class HomeKeyDownListener implements View.OnKeyListener {
    public final int mode;
    public final HomeActivity activity;

    public HomeKeyDownListener(HomeActivity homeActivity, int i) {
        this.mode = i;
        this.activity = homeActivity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                int ignored = HomeActivity.NONE;
                if (keyCode != 20 || keyEvent.getAction() != 0) {
                    return false;
                }
                if (this.activity.getRecyclerView().getAdapter() != null) {
                    this.activity.focusFirstChannel();
                    return true;
                }
                return true;
            default:
                int ignored1 = HomeActivity.NONE;
                if (keyCode != 20 || keyEvent.getAction() != 0) {
                    return false;
                }
                this.activity.focusFirstChannel();
                return true;
        }
    }
}
