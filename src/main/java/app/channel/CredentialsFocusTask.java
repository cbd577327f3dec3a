/*
 * Runnable posted to move keyboard focus inside MainActivity's credentials form, with id choosing
 * the rule that decides which field gets focus.
 */
package app.channel;

import android.view.View;
import android.widget.EditText;

import com.seldenor.software.tvplaymain.MainActivity;

import kotlin.text.StringsKt;

public final class CredentialsFocusTask implements Runnable {
    public final int id;
    public final MainActivity activity;

    public CredentialsFocusTask(MainActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                // Does nothing once the activity is finishing or destroyed, or while the form is
                // not VISIBLE (0).
                if (!this.activity.isFinishing() && !this.activity.isDestroyed() && this.activity.credentialsContainer.getVisibility() == 0) {
                    // Id 0 leaves focus alone when the password field already holds it, and
                    // otherwise puts focus on the username field.
                    if (!this.activity.passwordField.hasFocus()) {
                        this.activity.usernameField.requestFocus();
                    }
                }
                break;
            default:
                if (!this.activity.isFinishing() && !this.activity.isDestroyed() && this.activity.credentialsContainer.getVisibility() == 0) {
                    MainActivity mainActivity = this.activity;
                    // Id 1 sends focus to the password field once a username is typed; an empty or
                    // whitespace-only username keeps focus on the username field.
                    if (!StringsKt.isBlank(mainActivity.usernameField.getText().toString())) {
                        this.activity.passwordField.requestFocus();
                    } else {
                        this.activity.usernameField.requestFocus();
                    }
                }
                break;
        }
    }
}
