/*
 * Focus listener for a TextView that enlarges it and tints it with the accent color while focused,
 * then restores normal scale and black text on losing focus. Both axes animate separately over 150
 * ms.
 */
package app.callbacks

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.velbevel.k4.R
import androidx.core.content.ContextCompat

class TextFocusScaleListener(var textView: TextView?, var context: Context, var scale: Float) :
    View.OnFocusChangeListener {

    fun animateScaleX(scale: Float) {
        val animator = ObjectAnimator.ofFloat(textView, "scaleX", scale)
        animator.duration = 150
        animator.start()
    }

    fun animateScaleY(scale: Float) {
        val animator = ObjectAnimator.ofFloat(textView, "scaleY", scale)
        animator.duration = 150
        animator.start()
    }

    @SuppressLint("ResourceType")
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Width grows to the given scale while height always uses 1.02. Since each animator starts
        // from the current value, a quick focus change reverses from wherever the view stands.
        if (hasFocus) {

            animateScaleX(scale)
            animateScaleY(1.02f)
            textView?.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            animateScaleX(1f)
            animateScaleY(1f)
            if (hasFocus) {
                val animator = ObjectAnimator.ofFloat(textView, "alpha", if (hasFocus) 0.6f else 0.5f)
                animator.setDuration(150).start()
            }
            textView?.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        }
    }
}
