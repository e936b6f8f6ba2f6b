/*
 * Animates each newly shown row by scaling it up to full size on both axes.
 */
package app.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ScaleInAnimationAdapter(
    adapter: RecyclerView.Adapter<*>,
    private val initialScale: Float = 0.5f
) : AnimationAdapter(adapter) {

    /**
     * With the default 0.5, both axes run from half size to 1.
     */
    override fun getAnimators(view: View): Array<Animator> = arrayOf(
        ObjectAnimator.ofFloat(view, "scaleX", initialScale, 1f),
        ObjectAnimator.ofFloat(view, "scaleY", initialScale, 1f)
    )
}
