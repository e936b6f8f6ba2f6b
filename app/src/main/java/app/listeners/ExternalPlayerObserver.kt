/*
 * Drives the external player list screen from a boolean emission of an installed-app load.
 * Subscribing hides the empty and list views and shows the progress bar, and completion hides the
 * progress bar again. The emitted value decides between filling the list and showing the empty
 * state.
 */
package app.listeners

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.InstalledAppAdapter
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity
import com.velbevel.k4.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ExternalPlayerObserver(private val activity: ShowExternalPlayerListActivity) : Observer<Boolean> {

    override fun onSubscribe(d: Disposable) {
        activity.findCachedViewById(R.id.includeNoDataLayout)?.visibility = View.GONE
        activity.findCachedViewById(R.id.recyclerView)?.visibility = View.GONE
        activity.findCachedViewById(R.id.include_progress_bar)?.visibility = View.VISIBLE
    }

    override fun onComplete() {
        activity.findCachedViewById(R.id.include_progress_bar)?.visibility = View.GONE
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        ShowExternalPlayerListActivity.updateListState(activity, false)
    }

    /**
     * Only a true value with a non-empty installed app list shows the list. False, a null or empty
     * list, and errors all fall through to the empty state.
     */
    override fun onNext(o: Boolean) {
        if (o) {
            val apps = activity.installedApps
            if (!apps.isNullOrEmpty()) {
                ShowExternalPlayerListActivity.updateListState(activity, true)
                (activity.findCachedViewById(R.id.recyclerView) as RecyclerView?)?.layoutManager =
                    LinearLayoutManager(activity.appContext, LinearLayoutManager.VERTICAL, false)
                // If the recycler view is missing, the method returns without setting an adapter
                // or the empty state.
                val recyclerView = activity.findCachedViewById(R.id.recyclerView) as RecyclerView? ?: return
                recyclerView.adapter = InstalledAppAdapter(activity, activity.installedApps!!, activity)
                return
            }
        }
        ShowExternalPlayerListActivity.updateListState(activity, false)
    }
}
