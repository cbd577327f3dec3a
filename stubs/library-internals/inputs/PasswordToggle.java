/* Stand-in (stubs/, see README): the media3 and Material view internals that a merged listener/adapter of the app names. No job reaches this code. */
package inputs;

import android.widget.EditText;

public class PasswordToggle {
    public EditText field;

    public void refresh() {
    }
}
