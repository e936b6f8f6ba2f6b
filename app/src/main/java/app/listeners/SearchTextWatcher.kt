package app.listeners

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import com.velbevel.devplayer.activities.StreamActivity

class SearchTextWatcher(val activity: StreamActivity) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

    /**
     * Each change cancels the pending search and schedules a new one, so the search runs only
     * after typing pauses for 2000 ms.
     */
    override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
        val runnable = activity.runnable
        if (runnable != null && activity.handler != null) {
            activity.handler!!.removeCallbacks(runnable)
        }
        activity.handler = Handler(Looper.getMainLooper())
        activity.runnable = TaggedRunnable(this.activity, charSequence, 0)
        val handler = activity.handler
        handler?.postDelayed(activity.runnable!!, 2000)
    }

    override fun afterTextChanged(editable: Editable) {}
}
