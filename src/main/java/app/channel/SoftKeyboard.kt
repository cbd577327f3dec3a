package app.channel

import android.app.Activity

/** The home screen's name for hiding the on-screen keyboard; see ProgressIndicator.setVisible. */
object SoftKeyboard {
    @JvmStatic
    fun setVisible(activity: Activity, visible: Boolean) = ProgressIndicator.setVisible(activity, visible)
}
