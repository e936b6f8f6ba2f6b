/*
 * Animates newly shown rows by sliding them up into place.
 */
package app.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class SlideInBottomAnimationAdapter(adapter: RecyclerView.Adapter<*>) : AnimationAdapter(adapter) {

    /**
     * Starts one measured row height below, e.g. a 200-pixel row moves from 200 to 0.
     */
    override fun getAnimators(view: View): Array<Animator> =
        arrayOf(ObjectAnimator.ofFloat(view, "translationY", view.measuredHeight.toFloat(), 0f))
}
