/*
 * Focus listener that scales any view up while it has focus and back to normal size when it loses
 * focus, with no colour change.
 */
package app.callbacks

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View

class ViewFocusScaleListener(var view: View?, var scale: Float) :
    View.OnFocusChangeListener {

    fun animateScaleX(scale: Float) {
        val animator = ObjectAnimator.ofFloat(view, "scaleX", scale)
        animator.duration = 150
        animator.start()
    }

    fun animateScaleY(scale: Float) {
        val animator = ObjectAnimator.ofFloat(view, "scaleY", scale)
        animator.duration = 150
        animator.start()
    }

    @SuppressLint("ResourceType")
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // On gaining focus, width goes to the constructor's scale and height to a fixed 1.02.
        // Losing focus animates both back to 1 over 150 ms.
        if (hasFocus) {

            animateScaleX(scale)
            animateScaleY(1.02f)
        } else {
            animateScaleX(1f)
            animateScaleY(1f)
            if (hasFocus) {
                val animator = ObjectAnimator.ofFloat(view, "alpha", if (hasFocus) 0.6f else 0.5f)
                animator.setDuration(150).start()
            }
        }
    }
}
