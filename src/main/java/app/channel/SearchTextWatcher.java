package app.channel;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

import com.seldenor.software.tvplaymain.HomeActivity;
import com.seldenor.software.tvplaymain.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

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
                        activity.applyFilter();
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
        // Any kind above 2 treats target as a TextInputLayout.
        TextInputLayout layout = (TextInputLayout) target;
        layout.t(!layout.B0, false);
        if (layout.o) {
            layout.n(editable);
        }

        if (layout.w) {
            layout.u(editable);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        KeyEvent.Callback target = this.target;
        switch (this.kind) {
            case 2:
                {
                    SearchView searchView = (SearchView) target;
                    CharSequence text = searchView.t.getText();
                    searchView.c0 = text;
                    boolean empty = TextUtils.isEmpty(text);
                    searchView.v(!empty);
                    int visibility = 8;
                    // Visibility 0 is VISIBLE and 8 is GONE; the second view shows only for empty
                    // text under these flags.
                    if (searchView.b0 && !searchView.R && empty) {
                        searchView.y.setVisibility(8);
                        visibility = 0;
                    }

                    searchView.A.setVisibility(visibility);
                    searchView.r();
                    searchView.u();
                    s.toString();
                }
                return;
            default:
        }

    }
}
