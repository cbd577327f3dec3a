/*
 * Click handler for MainActivity's login screen, with id picking the action: 0 opens
 * ConnectionModeActivity, 1 resumes a saved session, 2 discards it and shows an empty form, and
 * any other id runs attemptLogin. The activity's inProgress and autoLoginStarted flags keep a
 * second login from starting.
 */
package app.channel;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwnerKt;

import com.seldenor.software.tvplaymain.ConnectionModeActivity;
import com.seldenor.software.tvplaymain.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.internal.Intrinsics;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int id;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
                this.activity.startActivity(new Intent(this.activity, ConnectionModeActivity.class));
                break;
            case 1:
                // The saved session is read once into a local, so the coroutine below keeps using
                // this instance even if savedSession is cleared later.
                SavedLogin savedLogin = this.activity.savedSession;
                // Skips when there is no saved session, a login is already in progress or the
                // automatic login has begun, so one tap cannot start a second login.
                if (savedLogin != null && !this.activity.inProgress && !this.activity.autoLoginStarted) {
                    this.activity.hideKeyboard();
                    this.activity.showLoading("Ingresando a TVPlay");
                    // The login runs in the activity's lifecycle scope, so it is cancelled when
                    // the activity is destroyed.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, completion) -> LoginRedirectTask.INSTANCE.runNow(this.activity, savedLogin, completion));
                }
                break;
            case 2:
                // Ignored while a login is running, so the form is not reset underneath it.
                if (!this.activity.inProgress) {
                    this.activity.showingSavedAccount = false;
                    this.activity.savedSession = null;
                    EditText usernameText = this.activity.usernameField;
                    // An unset view field throws the uninitialized-property error; the throw null
                    // after it is never reached.
                    if (usernameText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("campoLoginUsuario");
                        throw null;
                    }
                    usernameText.getText().clear();
                    EditText passwordText = this.activity.passwordField;
                    if (passwordText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("campoLoginPass");
                        throw null;
                    }
                    passwordText.getText().clear();
                    this.activity.updatePasswordHint();
                    View errorView = this.activity.loginErrorText;
                    if (errorView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loginError");
                        throw null;
                    }
                    // 8 is View.GONE, which hides any earlier login error.
                    errorView.setVisibility(8);
                    this.activity.showLoginForm();
                }
                break;
            default:
                // Every id other than 0, 1 and 2 submits the form.
                this.activity.attemptLogin();
                break;
        }
    }
}
