/*
 * Zero-argument callback for the numeric keypad dialog, with the mode set by whichever constructor
 * is used. Mode 0 applies one key press, either backspace, clear or a character, to the shared
 * input and redraws the display. Mode 1 is the accept button: it closes the dialog and hands the
 * text to a callback. Both modes share the same Ref input, so key presses and acceptance see one
 * buffer.
 */
package app.channel;

import android.app.Dialog;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import keypad.KeypadDialog;

// Acción de una tecla del teclado numérico (modo 0) o del botón de aceptar (modo 1).
public final class PadAction implements Function0 {

    /**
     * 0 for a key press and 1 for accept; any value other than 0 runs the accept branch.
     */
    public final int mode;
    public final Ref.ObjectRef input;
    /**
     * Holds the key string in mode 0 and the KeypadDialog in mode 1.
     */
    public final Object payload;
    /**
     * Holds the display TextView in mode 0 and the result callback in mode 1.
     */
    public final Object receiver;

    /**
     * Accept-button variant; sets mode 1.
     */
    public PadAction(Ref.ObjectRef input, KeypadDialog dialog, Function1 callback) {
        this.mode = 1;
        this.input = input;
        this.payload = dialog;
        this.receiver = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                {
                    String key = (String) this.payload;
                    TextView display = (TextView) this.receiver;
                    // The key string in the escape below acts as backspace, dropping one
                    // character; "C" empties the input. Both redraw the display.
                    boolean backspace = Intrinsics.areEqual(key, "\u232b");
                    Ref.ObjectRef input = this.input;
                    if (backspace) {
                        input.element = StringsKt.dropLast((String) input.element, 1);
                        KeypadDialog.render(display, input);
                    } else if (Intrinsics.areEqual(key, "C")) {
                        input.element = "";
                        KeypadDialog.render(display, input);
                    } else {
                        // Every other key, digits included, is appended through KeypadDialog,
                        // which also updates the display.
                        KeypadDialog.append(input, display, key);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    KeypadDialog dialog = (KeypadDialog) this.payload;
                    Function1 callback = (Function1) this.receiver;
                    Ref.ObjectRef input = this.input;
                    // With empty input, accept does nothing and the dialog stays open.
                    if (((CharSequence) input.element).length() > 0) {
                        ((Dialog) dialog.dialog).dismiss();
                        callback.invoke(input.element);
                    }
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Key-press variant; sets mode 0 for one key string.
     */
    public PadAction(Ref.ObjectRef input, TextView display, String key) {
        this.mode = 0;
        this.payload = key;
        this.input = input;
        this.receiver = display;
    }
}
