package app.channel;

import android.view.View;

import com.seldenor.software.tvplaymain.MainActivity;

/**
 * Shared focus listener; the id fixes both the behaviour and the runtime type of target, so a
 * mismatched pair fails with ClassCastException.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int id;
    public final Object target;

    public FocusChangeListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (id) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                // Only gaining focus hides the keyboard; losing focus does nothing.
                if (hasFocus) {
                    mainActivity.hideKeyboard();
                    break;
                } else {
                    return;
                }
            // Ids 1 and 2 were the focus listeners of the Material end-icon delegates, which
            // install their own; nothing in the app uses them.
            default:
                break;
        }
    }
}
