package app.channel;

import android.view.View;

import com.seldenor.software.tvplaymain.MainActivity;
import com.google.android.material.textfield.ClearTextEndIconDelegate;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;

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
            case 1:
                ClearTextEndIconDelegate clearTextDelegate = (ClearTextEndIconDelegate) this.target;
                // Re-evaluates clear icon visibility on every focus change, in either direction.
                clearTextDelegate.animateIcon(clearTextDelegate.shouldBeVisible());
                break;
            default:
                DropdownMenuEndIconDelegate holder = (DropdownMenuEndIconDelegate) this.target;
                holder.editTextHasFocus = hasFocus;
                holder.refreshIconState();
                // On focus loss the dropdown icon is unchecked and the popup dirty flag reset;
                // gaining focus only updates the stored state.
                if (!hasFocus) {
                    holder.setEndIconChecked(false);
                    holder.dropdownPopupDirty = false;
                    break;
                } else {
                    return;
                }
        }
    }
}
