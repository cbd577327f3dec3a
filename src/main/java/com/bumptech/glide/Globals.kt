// The app's own helper code (build/connection values), not Glide's; it sits in this package.
package com.bumptech.glide

object Globals {
    /** The API port in use (8088 local, 18088 external), as set at start from connection_mode. */
    @JvmStatic
    val buildVariant: Int
        get() = d_2.a
}
