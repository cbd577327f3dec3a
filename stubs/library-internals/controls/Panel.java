/* Stand-in (stubs/, see README): the media3 and Material view internals that a merged listener/adapter of the app names. No job reaches this code. */
package controls;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;

import app.channel.LanguageAdapter;
import androidx.media3.common.Player;

public class Panel {
    public Player player;
    public boolean checked;
    public LanguageAdapter adapter;
    public Dialog dialog;
    public View anchorView;
    public Menu overview;
    public ChannelAdapter tracksView;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Resources getResources() {
        return anchorView.getResources();
    }

    public void show(Menu menu, View anchor) {
    }
}
