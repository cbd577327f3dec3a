package device

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

/** Device checks of the login screen. */
object DeviceHelper {
    /**
     * True on a TV or a device without touchscreen, where the soft keyboard should not open by
     * itself (a remote or a hardware keyboard types instead).
     */
    @JvmStatic
    fun prefersHiddenKeyboard(context: Context): Boolean {
        val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        return uiMode?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            !context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
    }
}
