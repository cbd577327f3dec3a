/*
 * Serves as one editor-action listener for two screens, chosen by type. Type 0 treats the target
 * as HomeActivity, moves focus to its first channel on any action and consumes the event. Any
 * other type treats it as MainActivity and runs attemptLogin only on IME Done or an Enter
 * key-down, returning whether it did. A target of the wrong class throws ClassCastException.
 */
package app.channel;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.seldenor.software.tvplaymain.HomeActivity;
import com.seldenor.software.tvplaymain.MainActivity;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int type;
    public final ThemedActivity target;

    public EditorActionHandler(ThemedActivity target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (type) {
            case 0:
                HomeActivity act = (HomeActivity) target;
                act.focusFirstChannel();
                return true;
            default:
                MainActivity act2 = (MainActivity) target;
                boolean z = true;
                // Soft keyboards send actionId with a null event, while hardware Enter arrives as
                // a key event; checking ACTION_DOWN keeps one key press from logging in twice.
                if (actionId != EditorInfo.IME_ACTION_DONE && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN)) {
                    z = false;
                }
                if (z) {
                    act2.attemptLogin();
                }
                return z;
        }
    }
}
