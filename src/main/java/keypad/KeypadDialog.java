package keypad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.channel.ActionClickListener;
import app.channel.FocusOnDismissListener;
import app.channel.KeypadKeyListener;
import app.channel.PadAction;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * On-screen number pad for typing a channel number with the remote or by touch. Keys 0-9 append
 * a digit, "C" clears, "\u232b" deletes the last digit and ACEPTAR hands the typed number to the
 * callback (see PadAction and KeypadKeyListener).
 */
public final class KeypadDialog {
    /** Longest channel number the pad accepts. */
    private static final int MAX_DIGITS = 4;

    public final Activity activity;
    public final int kind;
    public Object dialog;

    public KeypadDialog(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * Shows the pad. confirmPending is true when the pad opens from an Enter/DPAD_CENTER press
     * whose release is still to come, so that release does not press the focused key.
     */
    public final void show(boolean confirmPending, Function1 callback) {
        Ref.ObjectRef input = new Ref.ObjectRef();
        input.element = "";
        Ref.BooleanRef pending = new Ref.BooleanRef();
        pending.element = confirmPending;

        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (16 * density), (int) (16 * density), (int) (16 * density), (int) (16 * density));
        root.setBackgroundColor(Color.rgb(16, 24, 38));

        TextView display = new TextView(activity);
        display.setTextColor(Color.WHITE);
        display.setTextSize(32f);
        display.setGravity(Gravity.CENTER);
        root.addView(display, new LinearLayout.LayoutParams(-1, (int) (64 * density)));
        render(display, input);

        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"C", "0", "\u232b"}};
        Button firstKey = null;
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(activity);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (String label : row) {
                Button key = new Button(activity);
                key.setText(label);
                key.setTextSize(20f);
                key.setOnClickListener(new ActionClickListener(0, new PadAction(input, display, label)));
                line.addView(key, new LinearLayout.LayoutParams(0, (int) (56 * density), 1f));
                if (firstKey == null) {
                    firstKey = key;
                }
            }
            root.addView(line, new LinearLayout.LayoutParams(-1, -2));
        }

        Button accept = new Button(activity);
        accept.setText("ACEPTAR");
        root.addView(accept, new LinearLayout.LayoutParams(-1, (int) (56 * density)));

        AlertDialog created = new AlertDialog.Builder(activity).setView(root).create();
        this.dialog = created;
        accept.setOnClickListener(new ActionClickListener(0, new PadAction(input, this, callback)));
        created.setOnKeyListener(new KeypadKeyListener(pending, input, display));
        // Focus goes back to what had it before the pad opened.
        View previous = activity.getCurrentFocus();
        created.setOnDismissListener(new FocusOnDismissListener(previous));
        created.show();
        if (created.getWindow() != null) {
            created.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (firstKey != null) {
            firstKey.requestFocus();
        }
    }

    /** Appends one digit to the typed number, up to MAX_DIGITS, and redraws it. */
    public static void append(Ref.ObjectRef input, TextView display, String digit) {
        String current = (String) input.element;
        if (current.length() < MAX_DIGITS) {
            input.element = current + digit;
        }
        render(display, input);
    }

    /** Shows the typed number, or a dash while nothing has been typed. */
    public static void render(TextView display, Ref.ObjectRef input) {
        String current = (String) input.element;
        display.setText(current.isEmpty() ? "\u2014" : current);
    }

    /** The dialog as shown, for callers that close it. */
    public final Dialog getDialog() {
        return (Dialog) dialog;
    }
}
