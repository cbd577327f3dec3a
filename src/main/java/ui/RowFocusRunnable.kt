package ui

import com.seldenor.software.tvplaymain.TvGuideActivity

/**
 * Pone el foco en la celda del canal de la fila [position] de la guía. Si la fila todavía no
 * tiene vista, lo reintenta a los 100 ms, hasta [retriesLeft] veces más.
 */
class RowFocusRunnable(
    private val activity: TvGuideActivity,
    private val position: Int,
    private val retriesLeft: Int
) : Runnable {
    override fun run() {
        val row = activity.rows.findViewHolderForAdapterPosition(position)?.itemView
        if (row != null) {
            row.findViewWithTag<android.view.View>("guide-channel")?.requestFocus()
        } else if (retriesLeft > 0) {
            activity.rows.postDelayed(RowFocusRunnable(activity, position, retriesLeft - 1), 100L)
        }
    }
}
