/*
 * Applies each animation frame's Float value to a target chosen by kind: 0 sets a RadioOrbitView's
 * phase, 1 sets a View's alpha, and any other kind also sets alpha.
 */
package app.channel

import android.animation.ValueAnimator
import com.seldenor.software.tvplaymain.RadioOrbitView

class AnimationUpdateListener(
  private val kind: Int,
  private val target: Any,
) : ValueAnimator.AnimatorUpdateListener {
  override fun onAnimationUpdate(animator: ValueAnimator) {
    when (kind) {
      0 -> {
        val view = target as RadioOrbitView
        view.phase = animator.animatedValue as Float
        view.invalidate()
      }
      1 -> {
        val indicator = target as android.view.View
        indicator.alpha = animator.animatedValue as Float
        indicator.invalidate()
      }
      else -> {
        // Unlike kind 1, this branch sets alpha without calling invalidate.
        val model = target as android.view.View
        model.alpha = animator.animatedValue as Float
      }
    }
  }
}
