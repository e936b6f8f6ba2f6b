package app.listeners

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import com.velbevel.devplayer.activities.StreamActivity

/**
 * StreamActivity's stream search field: the search runs once typing pauses for 2000 ms, on the
 * list the screen shows (applySearch).
 */
class StreamSearchWatcher(val activity: StreamActivity) : TextWatcher {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        pending?.let { handler.removeCallbacks(it) }
        val query = s?.toString() ?: ""
        pending = Runnable { activity.applySearch(query) }.also { handler.postDelayed(it, 2000) }
    }

    override fun afterTextChanged(s: Editable?) {}
}
