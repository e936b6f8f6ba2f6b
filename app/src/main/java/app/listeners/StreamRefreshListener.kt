/*
 * Reloads the stream screen's list whenever the cache reports a change.
 */
package app.listeners

import app.interfaces.CacheCallback
import com.velbevel.devplayer.activities.StreamActivity

class StreamRefreshListener(private val activity: StreamActivity) : CacheCallback {
    override fun onCacheChanged() {
        activity.loadStreams()
    }
}
