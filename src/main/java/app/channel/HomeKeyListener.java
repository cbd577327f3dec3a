/*
 * On a D-pad down press over a category, switches to that category if it is not already selected,
 * refilters the channels and scrolls the list to the top, then focuses the first channel.
 * Filtering before focusing makes the focused channel belong to the new category; the press is
 * always consumed.
 */
package app.channel;

import android.view.KeyEvent;
import android.view.View;

import com.seldenor.software.tvplaymain.HomeActivity;
import kotlin.jvm.internal.Intrinsics;

public final class HomeKeyListener implements View.OnKeyListener {
    public final String currentHome;
    public final HomeActivity home;

    public HomeKeyListener(HomeActivity homeActivity, String str) {
        this.home = homeActivity;
        this.currentHome = str;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int ignored = HomeActivity.NONE;
        if (keyEvent.getAction() != 0 || keyCode != 20) {
            return false;
        }
        HomeActivity homeActivity = this.home;
        if (!Intrinsics.areEqual(homeActivity.selectedCategory, this.currentHome)) {
            homeActivity.selectCategory(this.currentHome);
            homeActivity.filterChannels();
            homeActivity.getRecyclerView().scrollToPosition(0);
        }
        homeActivity.focusFirstChannel();
        return true;
    }
}
