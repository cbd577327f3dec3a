/*
 * Runs one action chosen by kind: 0 dismisses a Dialog, and any other kind returns the
 * PlayerActivity's ConnectivityManager system service.
 */
package app.channel

import android.app.Dialog
import android.net.ConnectivityManager
import com.seldenor.software.tvplaymain.PlayerActivity

class DismissOrConnectivityAction(
  private val kind: Int,
  private val target: Any,
) : () -> Any {
  override fun invoke(): Any = when (kind) {
    0 -> (target as Dialog).dismiss()
    else -> {
      val activity = target as PlayerActivity
      activity.getSystemService("connectivity") as ConnectivityManager
    }
  }
}
