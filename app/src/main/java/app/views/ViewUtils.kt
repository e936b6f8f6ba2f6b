package app.views

import android.view.View

/** Helpers for the row entry animations of app.animation. */
object ViewUtils {
    /** Puts a row back to its resting state: opaque, unscaled, unmoved, unrotated, pivot centred. */
    fun resetAnimationState(view: View) {
        view.alpha = 1f
        view.scaleX = 1f
        view.scaleY = 1f
        view.translationX = 0f
        view.translationY = 0f
        view.rotation = 0f
        view.rotationX = 0f
        view.rotationY = 0f
        view.pivotX = view.measuredWidth / 2f
        view.pivotY = view.measuredHeight / 2f
        view.animate().setInterpolator(null).startDelay = 0
    }
}
