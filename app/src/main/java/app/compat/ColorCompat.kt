package app.compat

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * The app's name for androidx ContextCompat's resource getters.
 */
object ColorCompat {

    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    object DrawableResources {
        @JvmStatic
        fun getDrawable(context: Context, drawableRes: Int): Drawable? =
            ContextCompat.getDrawable(context, drawableRes)
    }
}
