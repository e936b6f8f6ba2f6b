/*
 * Debounces filter typing: each change cancels the fragment's pending refresh and posts a new one
 * with the text, run after 2000 ms without typing.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import app.listeners.MultiActionRunnable

class FilterTextWatcher(val fragment: StreamFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // This must run before the handler is replaced, since it removes through the old one.
        fragment.refreshRunnable?.let { fragment.handler?.removeCallbacks(it) }
        fragment.handler = Handler(Looper.getMainLooper())
        fragment.refreshRunnable = MultiActionRunnable(fragment, s, 2)
        fragment.handler?.postDelayed(fragment.refreshRunnable!!, 2000)
    }

    override fun afterTextChanged(s: Editable) {
    }
}
