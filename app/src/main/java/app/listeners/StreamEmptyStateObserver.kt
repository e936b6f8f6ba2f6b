package app.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.k4.R

/** StreamActivity's channel list: the no-data layout shows while the list is empty. */
class StreamEmptyStateObserver(val activity: StreamActivity) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        activity.findCachedView(R.id.includeNoDataLayout)?.visibility =
            if (activity.liveAdapter?.itemCount == 0) View.VISIBLE else View.GONE
    }
}
