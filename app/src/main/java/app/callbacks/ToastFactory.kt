package app.callbacks

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import android.widget.Toast
import com.velbevel.devplayer.activities.AppActivity

/**
 * Builds the app's toasts: the message in white on a rounded box whose colour tells its kind
 * (1 success green, 3 error red, any other kind neutral grey). A duration above 2000 ms shows as
 * a long toast, anything else as a short one. Without a context the application's is used.
 */
object ToastFactory {

    const val COLOR_SUCCESS = 0xFF2E7D32.toInt()
    const val COLOR_ERROR = 0xFFC62828.toInt()
    const val COLOR_NEUTRAL = 0xFF424242.toInt()

    @JvmStatic
    fun create(context: Context?, message: String?, duration: Int, type: Int): Toast {
        val ctx = context ?: AppActivity.getAppContext()
        val padding = (12 * ctx.resources.displayMetrics.density).toInt()
        val text = TextView(ctx)
        text.text = message
        text.setTextColor(Color.WHITE)
        text.setPadding(padding * 2, padding, padding * 2, padding)
        val box = GradientDrawable()
        box.cornerRadius = padding.toFloat()
        box.setColor(
            when (type) {
                1 -> COLOR_SUCCESS
                3 -> COLOR_ERROR
                else -> COLOR_NEUTRAL
            }
        )
        text.background = box
        val toast = Toast(ctx)
        @Suppress("DEPRECATION")
        toast.view = text
        toast.duration = if (duration > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        return toast
    }
}
