package core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.seldenor.software.tvplaymain.TvGuideActivity

/**
 * Cada fila que entra en pantalla vuelve a armar la cola de carga del guía, así los canales
 * recién visibles piden su programación.
 */
class GuideRowAttachListener(private val activity: TvGuideActivity) :
    RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
        activity.prefetchVisibleChannels()
    }

    override fun onChildViewDetachedFromWindow(view: View) {
    }
}
