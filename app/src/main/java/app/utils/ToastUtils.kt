package app.utils

import android.os.Handler
import android.os.Looper
import app.callbacks.ToastFactory
import com.velbevel.devplayer.activities.AppActivity

/**
 * Shows a ToastFactory toast where no context is at hand, on the application's context. The toast
 * is posted to the main thread, so background work may call this too.
 */
object ToastUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(message: String?, duration: Int, type: Int) {
        mainHandler.post {
            ToastFactory.create(AppActivity.getAppContext(), message, duration, type).show()
        }
    }
}
