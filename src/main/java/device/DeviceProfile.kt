package device

import android.content.Context
import app.channel.ScreenMode

/** Tile layout choice of the home grid: TV tiles unless the phone layouts are in use. */
object DeviceProfile {
    @JvmStatic
    fun isTelevision(context: Context): Boolean = !ScreenMode.useAlternateLayout(context)
}
