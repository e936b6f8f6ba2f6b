/*
 * Debounces search typing: each change replaces the fragment's pending refresh with a
 * TaggedRunnable holding the text, run after 2000 ms of quiet.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import app.listeners.TaggedRunnable

class SearchTextWatcher(val fragment: StreamFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // These are the same fragment fields the filter watcher uses, so a search change also
        // cancels a pending filter refresh.
        fragment.refreshRunnable?.let { fragment.handler?.removeCallbacks(it) }
        fragment.handler = Handler(Looper.getMainLooper())
        fragment.refreshRunnable = TaggedRunnable(fragment, s, 1)
        fragment.handler?.postDelayed(fragment.refreshRunnable!!, 2000)
    }

    override fun afterTextChanged(s: Editable) {
    }
}
