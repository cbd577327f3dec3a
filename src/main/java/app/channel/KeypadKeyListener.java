/*
 * Key handler for the numeric keypad dialog. It types digits, handles backspace, and swallows the
 * release of the Enter key that confirmed the entry. It shares the input text and the pending flag
 * with KeypadDialog through Ref holders.
 */
package app.channel;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import keypad.KeypadDialog;

public final class KeypadKeyListener implements DialogInterface.OnKeyListener {

    private final Ref.BooleanRef confirmPending;
    private final Ref.ObjectRef input;
    private final TextView display;

    public KeypadKeyListener(Ref.BooleanRef confirmPending, Ref.ObjectRef input, TextView display) {
        this.confirmPending = confirmPending;
        this.input = input;
        this.display = display;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Evita el CLICK espurio disparado por el UP de Enter
        if (confirmPending.element
                && keyEvent.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            // Clearing the flag means only the first matching key release is swallowed.
            confirmPending.element = false;
            return true;
        }

        // DOWN and UP are both consumed, but the digit is typed only on UP. For example, KEYCODE_7
        // minus KEYCODE_0 gives "7".
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                KeypadDialog.append(input, display, String.valueOf(keyCode - KeyEvent.KEYCODE_0));
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                // dropLast on an empty string returns an empty string, so deleting with no input
                // is harmless.
                input.element = StringsKt.dropLast((String) input.element, 1);
                KeypadDialog.render(display, input);
            }
            return true;
        }
        // All other keys, such as D-pad navigation, go on to the dialog's default handling.
        return false;
    }
}
