package app.ui

import adapters.LiveStreamAdapter
import adapters.StreamAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callbacks.PlaylistDialogs
import app.callbacks.RecordingManager
import app.factory.ViewModelFactory
import app.interfaces.EmptyCallback
import app.listeners.MultiCallback
import app.repository.CategoryRepository
import app.viewmodels.CategoryViewModel
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R

/**
 * A dashboard section shown as rows (view mode 1, and the playlist tab): argument "type" is
 * "movie", "series", "live" or "playlist"; each category of the type (each playlist) is a row of
 * its streams. Pull to refresh asks the refresh question (MultiCallback.onRefresh); a new sort
 * order (reload), a deleted playlist (refreshList) or a changed list (loadContent) reloads the rows.
 */
class ContentFragment : Fragment(), StreamAdapter.StreamListener {
    @JvmField
    var streamType: String = "movie"
    val contentType: String get() = streamType

    var viewModel: CategoryViewModel? = null
    var adapter: LiveStreamAdapter? = null
    private val viewCache = HashMap<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelFactory(CategoryRepository())).get(CategoryViewModel::class.java)
        streamType = savedInstanceState?.getString("type") ?: arguments?.getString("type") ?: "movie"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_content, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("type", streamType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.setOnRefreshListener(MultiCallback(this, 0))
        (findCachedViewById(R.id.recyclerView) as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        RecordingManager.loadPlaceholder(context, findCachedViewById(R.id.gifImage) as ImageView?)
        viewModel?.categoriesData?.observe(viewLifecycleOwner) { showRows(it) }
        loadContent()
    }

    fun loadContent() {
        findCachedViewById(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel?.loadCategories(
            streamType, getString(R.string.uncategories), getString(R.string.recent_watch),
            getString(R.string.favorites), getString(R.string.all)
        )
    }

    fun reload() = loadContent()

    /** Back from the parental control screen with locks changed (DashboardActivity, 1010). */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1010) loadContent()
    }

    fun refreshList() = loadContent()

    private fun showRows(categories: ArrayList<CategoryModel>?) {
        findCachedViewById(R.id.include_progress_bar)?.visibility = View.GONE
        val empty = categories.isNullOrEmpty()
        findCachedViewById(R.id.includeNoDataLayout)?.visibility = if (empty) View.VISIBLE else View.GONE
        findCachedViewById(R.id.recyclerView)?.visibility = if (empty) View.GONE else View.VISIBLE
        if (!empty) {
            adapter = LiveStreamAdapter(this, categories!!, streamType)
            (findCachedViewById(R.id.recyclerView) as RecyclerView?)?.adapter = adapter
        }
    }

    /** A stream's "add to playlist" was picked: the playlist tab shows the change. */
    override fun onStreamSelected(model: StreamDataModel) {
        context?.let {
            PlaylistDialogs.showAddToPlaylistDialog(it, model, object : EmptyCallback {
                override fun onComplete() {
                    if (streamType == "playlist") loadContent()
                }
            })
        }
    }

    /** A favourite or playlist changed under a row (0 only redraws). */
    override fun onRefresh(position: Int) {
        if (position != 0) loadContent() else adapter?.notifyDataSetChanged()
    }

    override fun onRecentChanged(categoryId: String?) {
        loadContent()
    }

    fun findCachedViewById(id: Int): View? =
        viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
}
