/*
 * Routes a view click to one of several actions chosen by the code passed at construction, casting
 * the stored object to the type that action needs. The actions run a callback, dismiss a dialog,
 * toggle a panel, reset audio or text track selection on the player, move between panel menus,
 * start one of two animations, clear a text field or input binder, or show and hide a password.
 * Whoever creates the listener must pair each code with the matching object type, or onClick fails
 * with a ClassCastException.
 */
package app.channel;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldenor.software.tvplaymain.HomeActivity;

import commands.Commands;
import controls.Animators;
import controls.ChannelAdapter;
import controls.Holder;
import controls.Menu;
import controls.Panel;
import kotlin.jvm.functions.Function0;
import impl.Impl;
import inputs.ClearAction;
import inputs.InputBinder;
import inputs.PasswordToggle;
import player.Parameters;
import androidx.media3.common.Player;
import selection.Params;
import selection.ParamsBuilder;
import android.app.Dialog;

public final class ActionClickListener implements android.view.View.OnClickListener {
    /**
     * Codes 0 to 8 each have their own case; any other value falls to the default branch, the
     * password visibility toggle.
     */
    private final int action;
    /**
     * Cast in onClick to the type the action code expects: Function0, Dialog, Panel,
     * ChannelAdapter, Holder, Animators, ClearAction, InputBinder or PasswordToggle.
     */
    private final Object object;

    public ActionClickListener(int action, Object object) {
        this.action = action;
        this.object = object;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object obj = this.object;
        switch (action) {
            case 0:
                ((Function0) obj).invoke();
                return;
            case 1:
                Dialog sheetDialog = (Dialog) obj;
                int activeSheet = HomeActivity.activeSheet;
                sheetDialog.dismiss();
                return;
            case 2:
                Panel togglePanel = (Panel) obj;
                // Flips the panel's current checked state, so two clicks bring it back to where it
                // started.
                togglePanel.setChecked(!togglePanel.checked);
                return;
            case 3:
                Panel audioPanel = ((ChannelAdapter) obj).panel;
                Player player = audioPanel.player;
                // Without a player, or when the player does not report command 29, the click does
                // nothing and the dialog stays open.
                if (player == null || !((Commands) player).contains(29)) {
                    return;
                }
                Parameters current = ((Impl) audioPanel.player).getParameters();
                Player target = audioPanel.player;
                Params params = (Params) current;
                params.getClass();
                // The builder starts from the current parameters, so only the settings changed
                // below differ in the parameters applied to the player.
                ParamsBuilder builder = new ParamsBuilder(params);
                // Drops every override for track type 1 and makes sure that type is enabled again,
                // which returns it to automatic selection.
                builder.clearOverridesOfType(1);
                builder.setTrackTypeDisabled(1, false);
                Parameters updated = builder.build();
                ((Impl) target).setParameters(updated);
                LanguageAdapter languageAdapter = audioPanel.adapter;
                String string = audioPanel.getResources().getString(2131820629);
                ((String[]) languageAdapter.items)[1] = string;
                audioPanel.dialog.dismiss();
                return;
            case 4:
                Holder holder = (Holder) obj;
                Panel menuPanel = holder.panel;
                int position = holder.position();
                View anchor = menuPanel.anchorView;
                // Position 0 opens the overview menu and position 1 the track list, both at the
                // same anchor; any other row closes the dialog.
                if (position == 0) {
                    Menu overview = menuPanel.overview;
                    // getClass() on a null anchor throws before show is called.
                    anchor.getClass();
                    menuPanel.show(overview, anchor);
                    return;
                } else if (position == 1) {
                    ChannelAdapter tracksView = menuPanel.tracksView;
                    anchor.getClass();
                    menuPanel.show(tracksView, anchor);
                    return;
                } else {
                    menuPanel.dialog.dismiss();
                    return;
                }
            case 5:
                Panel textPanel = ((ChannelAdapter) obj).panel;
                Player textPlayer = textPanel.player;
                if (textPlayer == null || !((Commands) textPlayer).contains(29)) {
                    return;
                }
                Parameters textCurrent = ((Impl) textPanel.player).getParameters();
                Player textTarget = textPanel.player;
                Params textParams = (Params) textCurrent;
                textParams.getClass();
                ParamsBuilder textBuilder = new ParamsBuilder(textParams);
                // Unlike the audio case, this also clears preferred text languages and roles and
                // resets text flags, so text selection goes back to the defaults.
                textBuilder.clearOverridesOfType(3);
                textBuilder.clearTextLanguages();
                textBuilder.clearTextRoles();
                textBuilder.resetTextFlags();
                Parameters textUpdated = textBuilder.build();
                ((Impl) textTarget).setParameters(textUpdated);
                textPanel.dialog.dismiss();
                return;
            case 6:
                Animators animators = (Animators) obj;
                // Cancelling first stops any running animation before the forward or reverse set
                // starts; a click from another view id only cancels.
                animators.cancel();
                if (view.getId() == 2131362036) {
                    animators.forward.start();
                    return;
                } else if (view.getId() == 2131362035) {
                    animators.reverse.start();
                    return;
                } else {
                    return;
                }
            case 7:
                ClearAction clearAction = (ClearAction) obj;
                EditText editText = clearAction.field;
                // With no field bound, nothing is cleared and refresh is not called.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearAction.refresh();
                    return;
                }
                return;
            case 8:
                ((InputBinder) obj).clear();
                return;
            default:
                PasswordToggle passwordToggle = (PasswordToggle) obj;
                TextView textView2 = passwordToggle.field;
                if (textView2 != null) {
                    // getSelectionEnd gives -1 when there is no selection; the saved cursor is put
                    // back after the transformation changes only when it is 0 or more.
                    int selectionEnd = textView2.getSelectionEnd();
                    TextView textView3 = passwordToggle.field;
                    // A field that is not masked now gets masked; a masked field is shown as plain
                    // text.
                    if (textView3 == null || !(textView3.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggle.field.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        passwordToggle.field.setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        passwordToggle.field.setSelection(selectionEnd);
                    }
                    // refresh runs after the state change so whatever it reads sees the new
                    // masking.
                    passwordToggle.refresh();
                    return;
                }
                return;
        }
    }
}
