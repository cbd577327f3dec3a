package app.channel;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;


import com.seldenor.software.tvplaymain.HomeActivity;
import com.seldenor.software.tvplaymain.MainActivity;

/**
 * One watcher class for several fields; kind picks the target type and behaviour.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final KeyEvent.Callback target;
    public final int kind;

    public SearchTextWatcher(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public void afterTextChanged(Editable editable) {
        KeyEvent.Callback target = this.target;
        switch (this.kind) {
            case 0:
                {
                    HomeActivity activity = (HomeActivity) target;
                    // A null editable becomes an empty query so the filter never sees null.
                    String query = editable != null ? editable.toString() : null;
                    activity.searchQuery = query == null ? "" : query;
                    // The filter runs only once an adapter exists; the query is stored anyway.
                    if (activity.adapter != null) {
                        activity.filterChannels();
                    }
                }
                return;
            case 1:
                {
                    ((MainActivity) target).updatePasswordHint();
                }
                return;
            case 2:
                // Kind 2 works in onTextChanged only; returning here keeps it off the
                // TextInputLayout path.
                return;
            default:
                break;
        }
        // Kinds above 2 were the TextInputLayout watcher of the Material library, which installs
        // its own; nothing in the app uses them.
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        KeyEvent.Callback target = this.target;
        switch (this.kind) {
            // Kind 2 was the query watcher of the AppCompat SearchView, which installs its own;
            // nothing in the app uses it.
            default:
        }

    }
}
