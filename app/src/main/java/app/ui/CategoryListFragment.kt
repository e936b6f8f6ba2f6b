/*
 * Shows the categories of one content type in a RecyclerView whose layout depends on the kind of
 * device. The type is "movie" unless saved state or arguments say otherwise. onViewCreated wires
 * the search and sort icons and pull-to-refresh, registers the category observer, then calls
 * loadCategories, which shows the progress bar and asks the view model to fetch using the
 * localized section titles. Views are looked up through findViewCached, whose map lasts only as
 * long as the view hierarchy. The sort dialog reports back through CacheClearCallback, which reads
 * type and adapter, and request code 1010 triggers a fresh load.
 */
package app.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import adapters.CategoryBrowseAdapter

import app.factory.ViewModelFactory
import app.callbacks.AppUtils
import app.callbacks.DialogHelper
import app.callbacks.RecordingManager
import app.listeners.CallbackAdapter
import app.listeners.MultiCallback
import app.repository.CategoryRepository
import app.util.GridHelper
import app.viewmodels.CategoryViewModel

import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.k4.R
import com.velbevel.k4.R.id as ViewIds

class CategoryListFragment : Fragment(), View.OnClickListener, CategoryBrowseAdapter.OnCategoryClickListener {
    @JvmField
    var categories: ArrayList<CategoryModel>? = null
    /**
     * Read by CacheClearCallback to redraw after a sort change; the safe call there skips the
     * redraw while this is null.
     */
    @JvmField
    var adapter: CategoryBrowseAdapter? = null
    lateinit var viewModel: CategoryViewModel
    /**
     * Maps a view id to its resolved view; it holds views of the current hierarchy only and is
     * emptied in onDestroyView.
     */
    val viewCache = mutableMapOf<Int, View>()
    @JvmField
    var type = "movie"
    /**
     * English defaults, replaced by localized strings in onViewCreated before the first fetch uses
     * them.
     */
    var recentTitle = "Recent Watch"
    var favoritesTitle = "FAVORITES"
    var allTitle = "all"
    var uncategoriesTitle = "UnCategories"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelFactory(CategoryRepository())).get(CategoryViewModel::class.java)
        // Saved state takes precedence over arguments, and a missing value in either falls back to
        // "movie".
        type = if (savedInstanceState != null) {
            savedInstanceState.getString("type") ?: "movie"
        } else {
            arguments?.getString("type") ?: "movie"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_cat, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("type", type)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Re-applies the saved type here too, with the same "movie" fallback as onCreate.
        savedInstanceState?.let { type = it.getString("type") ?: "movie" }

        findViewCached(ViewIds.iv_search)?.setOnClickListener(this)
        findViewCached(ViewIds.iv_sort)?.setOnClickListener(this)
        setupLayoutManager()
        (findViewCached(ViewIds.recyclerView) as RecyclerView?)?.setHasFixedSize(true)
        RecordingManager.loadPlaceholder(context, findViewCached(ViewIds.gifImage) as ImageView?)
        recentTitle = getString(R.string.recent_watch)
        favoritesTitle = getString(R.string.favorites)
        allTitle = getString(R.string.all)
        uncategoriesTitle = getString(R.string.uncategories)
        if (categories == null) categories = arrayListOf()

        (findViewCached(ViewIds.swipeRefreshLayout) as SwipeRefreshLayout?)?.setColorSchemeResources(R.color.colorAccent)
        (findViewCached(ViewIds.swipeRefreshLayout) as SwipeRefreshLayout?)?.setProgressBackgroundColorSchemeResource(R.color.colorWhite)
        // Shared listener class; variant 4 handles pull-to-refresh for this fragment
        (findViewCached(ViewIds.swipeRefreshLayout) as SwipeRefreshLayout?)?.setOnRefreshListener(CallbackAdapter(this, 4))

        findViewCached(ViewIds.recyclerView)?.visibility = View.VISIBLE
        findViewCached(ViewIds.includeNoDataLayout)?.visibility = View.GONE

        // Shared observer class; variant 5 fills the category list
        viewModel.categoriesData?.observe(viewLifecycleOwner, MultiCallback(this, 5))
        // The observer is registered above, before this fetch starts.
        loadCategories()
    }

    override fun onItemClick(model: CategoryModel) {
        val intent = Intent(context, StreamActivity::class.java).apply {
            // Writes the fragment's type into the clicked model itself before the model goes into
            // the intent, so StreamActivity receives it with that type.
            model.streamType = this@CategoryListFragment.type
            putExtra("model", model)
        }
        startActivity(intent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.iv_search -> {
                val intent = Intent(context, StreamActivity::class.java).apply {
                    action = "action_search"
                    putExtra("type", this@CategoryListFragment.type)
                }
                startActivity(intent)
            }
            ViewIds.iv_sort -> context?.let { DialogHelper.showSortDialog(it, type, CacheClearCallback(this)) }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-runs the device check so the layout manager is rebuilt after a rotation or size
        // change.
        setupLayoutManager()
    }

    fun findViewCached(id: Int): View? {
        // Returns the cached view if present; otherwise it searches the current root and caches
        // only a non-null result. Before onCreateView or after onDestroyView it returns null and
        // caches nothing.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    fun loadCategories() {
        findViewCached(ViewIds.include_progress_bar)?.visibility = View.VISIBLE
        viewModel.fetchCategories(
            type = type,
            uncategorisedTitle = uncategoriesTitle,
            recentTitle = recentTitle,
            favoritesTitle = favoritesTitle,
            allTitle = allTitle
        )
    }

    fun setupLayoutManager() {
        val context = context
        (findViewCached(ViewIds.recyclerView) as RecyclerView?)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        context?.let {
            if (AppUtils.isTablet(it) || AppUtils.isTv(it)) (findViewCached(ViewIds.recyclerView) as RecyclerView?)?.layoutManager = GridLayoutManager(it, 2)
            else (findViewCached(ViewIds.recyclerView) as RecyclerView?)?.let { GridHelper.applyLayoutManager( 1,false, it) }
        }
    }

    /** Back from the parental control screen with locks changed (DashboardActivity, 1010). */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1010 is the request code SettingsMenuHandler passes when opening the parental control
        // screen; other results are ignored here.
        if (requestCode == 1010) loadCategories()
    }
}
