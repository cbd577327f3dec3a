/*
 * Hides the soft keyboard and the system bars for an activity; when flag is true, the window is
 * first set so the input method stays behind it and the keyboard is kept hidden.
 */
package app.channel

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object ProgressIndicator {

    @JvmStatic
    fun setVisible(activity: Activity, flag: Boolean) {

        if(flag){
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        }
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The decor view is the fallback when nothing has focus, so a window token is always
        // available for hiding the keyboard.
        val anchor = activity.currentFocus ?: activity.window.decorView

        imm.hideSoftInputFromWindow(anchor.windowToken, 0)

        val window = activity.window
        val decorView = activity.window.decorView

        // hide the system bars
        WindowInsetsControllerCompat(window, decorView).hide(WindowInsetsCompat.Type.systemBars())
    }
}
