/*
 * Shows the streams of one type ("live", "radio", or "movie" when the intent names none), grouped
 * by category. onCreate reads the type and an optional category from the intent and registers
 * observers (CallbackAdapter, MultiCallback) on the CategoryViewModel's category and stream
 * LiveData. It then asks for the categories, or for radio loads the streams of a fixed category at
 * once. selectCategory and loadStreams send a category's request to the view model, and
 * setupStreamAdapter shows the result through a ChannelListAdapter (live, liveItemType 1) or a
 * StreamAdapter. The "liveItemType" and "isStreamSmallView" preferences set the icons, the side
 * list and the column count, and search text reaches the current adapter through filterStreams.
 */
package com.velbevel.devplayer.activities

import app.util.GridHelper
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AppUtils
import app.callbacks.PlaylistDialogs
import app.callbacks.RecordingManager
import app.callbacks.ThemeApplier
import app.database.AppPrefs
import app.listeners.BackClickListener
import app.listeners.BaseFullscreenActivity
import app.listeners.CallbackAdapter
import app.listeners.MultiCallback
import app.listeners.SearchTextWatcher
import app.listeners.StreamClickListener
import app.listeners.StreamDataCallback
import app.listeners.StreamEmptyStateObserver
import app.listeners.StreamResetClickListener
import app.listeners.StreamSearchClickListener
import app.listeners.StreamSearchWatcher
import adapters.ChannelListAdapter
import adapters.StreamCategoryAdapter
import adapters.StreamAdapter
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import app.viewmodels.CategoryViewModel
import app.factory.ViewModelFactory
import app.repository.CategoryRepository

class StreamActivity : BaseFullscreenActivity() {

    /**
     * Built only for live streams when liveItemType is 1 (the EPG list); selectCategory sets it to
     * null so the next category gets a new one.
     */
    @JvmField
    var liveAdapter: ChannelListAdapter? = null
    var handler: Handler? = null
    var runnable: Runnable? = null
    var viewModel: CategoryViewModel? = null
    @JvmField
    var selectedCategory: CategoryModel? = null
    @JvmField
    var categories: ArrayList<CategoryModel>? = null
    @JvmField
    var streams: ArrayList<StreamDataModel>? = null

    var isRefreshing = false
    /**
     * True when the screen was opened with the "action_search" action; onResume then leaves the
     * focus alone instead of moving it to the back button.
     */
    var searchTriggered = false
    @JvmField
    var isSmallView = true

    @JvmField
    var streamType = ""
    /**
     * These defaults are replaced by string resources in onCreate before loadCategories receives
     * them.
     */
    var recentWatchLabel = "Recent Watch"
    var favoritesLabel = "FAVORITES"
    var allLabel = "all"
    var uncategorizedLabel = "UnCategories"

    @JvmField
    var categoryAdapter: StreamCategoryAdapter? = null
    @JvmField
    var streamAdapter: StreamAdapter? = null
    var layoutManager: GridLayoutManager? = null

    // whether streams are laid out as a grid rather than the EPG list
    @JvmField
    var isGridLayout = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.stream_layout)
        viewModel = ViewModelProvider(this, ViewModelFactory(CategoryRepository()))[CategoryViewModel::class.java]

        findViewById<TextView?>(R.id.tv_title)?.visibility = View.GONE
        findViewById<ImageView?>(R.id.ivMenu)?.visibility = View.VISIBLE
        findViewById<LinearLayout?>(R.id.ll_select_categories)?.setOnClickListener(StreamClickListener(this, 0))
        findViewById<ImageView?>(R.id.iv_sort)?.setOnClickListener(BackClickListener(this, 11))
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(StreamResetClickListener(this, 0))
        // Read before updateMenuState and setupLayoutManager, which both depend on it.
        isSmallView = AppPrefs.preferences?.getBoolean("isStreamSmallView", true) ?: true

        findViewById<ImageView?>(R.id.ivMenu)?.setOnClickListener(StreamSearchClickListener(this, 0))

        // Initialize labels
        recentWatchLabel = getString(R.string.recent_watch)
        favoritesLabel = getString(R.string.favorites)
        allLabel = getString(R.string.all)
        uncategorizedLabel = getString(R.string.uncategories)

        findViewById<EditText?>(R.id.et_searchText)?.addTextChangedListener(StreamSearchWatcher(this))
        findViewById<EditText?>(R.id.etCategorySearch)?.addTextChangedListener(SearchTextWatcher(this))
        findViewById<ImageView?>(R.id.ivSearch)?.setOnClickListener(StreamSearchClickListener(this, 1))
        findViewById<ImageView?>(R.id.ivFinalSearch)?.setOnClickListener(StreamClickListener(this, 1))

        val action = intent?.action
        // Clicking the search icon opens the search bar, as if the user had tapped it.
        if (!action.isNullOrEmpty() && action == "action_search") {
            findViewById<ImageView?>(R.id.ivSearch)?.performClick()
            searchTriggered = true
        } else {
            searchTriggered = false
        }

        // Parse intent
        selectedCategory = intent?.getParcelableExtra("model")
        // Stays null when the intent carries no category.
        categoryId = selectedCategory?.categoryId
        // The type comes from the category, then the intent's "type" extra, then "movie"; a
        // category with type "" and an intent type "series" ends as "series".
        if (selectedCategory == null) {
            streamType = intent.getStringExtra("type") ?: "movie"
        } else {
            streamType = selectedCategory?.streamType ?: "movie"
            if (streamType.isEmpty()) {
                handleEmptyStreamType()
            }
        }
        // Runs after streamType is settled, since the radio icon depends on it.
        updateMenuState()

        // setupViewToggle must run first: it sets isGridLayout, which setupLayoutManager reads to
        // choose the column count.
        setupViewToggle()
        setupLayoutManager()
        // Observers are registered before any load, so the first result reaches them.
        viewModel?.categoriesLiveData?.observe(this, CallbackAdapter(this, 1))
        viewModel?.streamsLiveData?.observe(this, MultiCallback(this, 2))

        // Load data
        if (streamType == "radio") {
            // Radio has no category list. Inside apply, streamType sets the new category's field,
            // not the activity's.
            selectedCategory = CategoryModel().apply {
                categoryId = "-6"
                categoryName = getString(R.string.radio)
                streamType = "radio"
            }
            loadStreams()
        } else {
            // The progress bar is shown here; loadStreams shows it itself on the radio path.
            findViewById<View?>(R.id.include_progress_bar)?.visibility = View.VISIBLE
            viewModel?.loadCategories(streamType, uncategorizedLabel, recentWatchLabel, favoritesLabel, allLabel)
        }
        RecordingManager.loadPlaceholder(this, findViewById(R.id.gifImage))
    }

    fun setupViewToggle() {
        // liveItemType 1 is the EPG list, so only 2 and 3 count as grid; a missing preference
        // reads as 1.
        val currentType = AppPrefs.preferences?.getInt("liveItemType", 1) ?: 1
        isGridLayout = currentType != 1

        if (streamType == "live") {
            findViewById<ImageView?>(R.id.iv_type)?.visibility = View.VISIBLE

            val type = AppPrefs.preferences?.getInt("liveItemType", 1) ?: 1
            // The icon shows the current mode; any unknown value shows the grid icon.
            val iconRes =
                when (type) {
                    1 -> R.drawable.ic_grid_epg
                    2 -> R.drawable.ic_grid_view
                    3 -> R.drawable.ic_list_view
                    else -> R.drawable.ic_grid_view
                }
            findViewById<ImageView?>(R.id.iv_type)?.setImageDrawable(
                ContextCompat.getDrawable(this, iconRes)
            )

        } else {
            // Types other than live are always a grid and get no toggle.
            isGridLayout = true
            findViewById<ImageView?>(R.id.iv_type)?.visibility = View.GONE
        }

        // The listener is set even when the toggle is hidden.
        findViewById<ImageView?>(R.id.iv_type)?.setOnClickListener(StreamResetClickListener(this, 1))
    }

    fun setupLayoutManager() {
        // Old item views and the recycled pool are dropped so views sized for the previous span
        // count are not reused.
        findViewById<RecyclerView?>(R.id.recyclerView)?.removeAllViewsInLayout()
        findViewById<RecyclerView?>(R.id.recyclerView)?.recycledViewPool?.clear()
        // Grid columns start from AppUtils.getGridSpanCount. On a tablet, with base 6 and a live
        // non-compact small view in mode 2, this gives 6 - 2 = 4, and in mode 3 it gives 6 + 2 =
        // 8. In portrait on a phone, every type but live adds 1, and live adds 1 only in mode 3.
        val columns = when {
            isGridLayout -> { // Grid logic
                val base = AppUtils.getGridSpanCount(this)

                if (AppUtils.isTablet(this)) {
                    if (streamType == "live" && !AppUtils.isCompactLayout()) {
                        if ((AppPrefs.preferences?.getInt("liveItemType", 1) ?: 1) != 3) {
                            if (isSmallView) base - 2 else base - 1
                        } else {
                            if (isSmallView) base + 2 else base + 1
                        }
                    } else {
                        if (isSmallView) base else base + 2
                    }
                } else if (AppUtils.isLandscape(this)) {
                    if (streamType == "live" && !AppUtils.isCompactLayout()) {
                        if (isSmallView) base - 1 else base
                    } else {
                        if (isSmallView) base + 1 else base + 2
                    }
                } else {
                    val extra = if (streamType != "live") 1 else
                        if (AppPrefs.preferences?.getInt("liveItemType", 1) == 3) 1 else 0
                    base + extra
                }
            }
            else -> {
                // Without a grid (the EPG list) there are 2 columns on a tablet or in landscape,
                // otherwise 1.
                if (AppUtils.isTablet(this) || AppUtils.isLandscape(this)) 2 else 1
            }
        }

        // Offsets can push the count to zero or below (base 1 - 2 = -1), so such values become 1.
        layoutManager = GridLayoutManager(this, columns.takeIf { it > 0 } ?: 1)
        findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager = layoutManager
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        when (newConfig.orientation) {
            // recreate rebuilds the screen so setupLayoutManager works out the columns for the new
            // orientation; other configuration changes are ignored.
            Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_LANDSCAPE -> recreate()
            else -> {}
        }
    }

    fun loadStreams() {
        findViewById<View?>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        // Sends the activity's type together with the category's id and type, using empty strings
        // when no category is selected.
        viewModel?.loadStreams(streamType, selectedCategory?.categoryId.orEmpty(), selectedCategory?.streamType.orEmpty())
    }

    fun applySearch(query: String) {
        // Only the EPG list filters the ChannelListAdapter; the live grid modes and all other
        // types filter the StreamAdapter. force skips the size limit in filterStreams.
        if (streamType == "live" && (AppPrefs.preferences?.getInt(
                "liveItemType",
                1
            ) ?: 1) == 1
        ) {
            filterStreams(query, true, true)
        } else {
            filterStreams(query, false, true)
        }
    }

    fun setupCategories() {
        // With no categories nothing changes and any earlier adapter stays in place.
        if (!categories.isNullOrEmpty()) {
            findViewById<RecyclerView?>(R.id.recyclerViewCategories)?.let {
                GridHelper.applyLayoutManager(1, false, it)
            }
            // The adapter gets the selected category to mark it, and each click goes through
            // selectCategory.
            categoryAdapter = StreamCategoryAdapter(
                categories!!,
                this,
                streamType,
                selectedCategory,
                object : StreamCategoryAdapter.CategoryClickListener {
                    override fun onCategoryClick(category: CategoryModel) {
                        selectCategory(category)
                    }
                }
            )
            findViewById<RecyclerView?>(R.id.recyclerViewCategories)?.adapter = categoryAdapter
            // Scrolls to the selected category; if ids repeat, the last match wins.
            categories?.forEachIndexed { index, item ->
                if (selectedCategory != null && selectedCategory!!.categoryId == item.categoryId) {
                    findViewById<RecyclerView?>(R.id.recyclerViewCategories)?.scrollToPosition(
                        index
                    )
                }
            }
        }
    }

    fun selectCategory(category: CategoryModel?) {
        // A null category is ignored, so nothing is loaded.
        if (category != null) {
            // Another category gets adapters of its own: their rows' menus and removals follow it.
            if (category.categoryId != selectedCategory?.categoryId) { streamAdapter = null; liveAdapter = null }
            selectedCategory = category
            categoryId = category.categoryId
            // The title shows the new category before its streams arrive.
            findViewById<TextView?>(R.id.tv_cat_selection)?.text = selectedCategory?.categoryName.orEmpty()
            loadStreams()
        }
    }

    fun setupStreamAdapter() {
        val loadedStreams = streams
        // A category without streams shows the no-data layout, as StreamFragment does.
        if (loadedStreams.isNullOrEmpty()) showContent(false)
        if (streamType == "live") {
            val itemType = AppPrefs.preferences?.getInt("liveItemType", 1) ?: 1
            if (itemType == 1) {
                // In the EPG list an empty result keeps the no-data layout, and the return below
                // keeps this mode away from the StreamAdapter path.
                if (!streams.isNullOrEmpty()) {
                    showContent(true)
                    val currentLive = liveAdapter
                    if (currentLive != null) {
                        // The search goes over the new category's channels.
                        currentLive.list = loadedStreams!!
                        currentLive.updateList(loadedStreams!!)
                    } else {
                        liveAdapter = ChannelListAdapter(this, loadedStreams!!, null, selectedCategory, false, StreamDataCallback(this, this))
                        findViewById<RecyclerView?>(R.id.recyclerView)?.adapter = liveAdapter
                        liveAdapter?.registerAdapterDataObserver(StreamEmptyStateObserver(this))
                    }
                }
                return
            }
        }

        // An empty or null result leaves the current adapter untouched (hidden above); the
        // observer registered with it follows later changes.
        if (!streams.isNullOrEmpty()) {
            showContent(true)
            val currentStream = streamAdapter
            if (currentStream != null) {
                // allItems is replaced too, so later filterStreams calls search the new list.
                currentStream.allItems = loadedStreams!!
                currentStream.updateItems(loadedStreams!!)
            } else {
                streamAdapter = StreamAdapter(loadedStreams!!, this, streamType, selectedCategory?.categoryId, true, object : StreamAdapter.StreamListener {
                    override fun onStreamSelected(stream: StreamDataModel) {
                        PlaylistDialogs.showAddToPlaylistDialog(this@StreamActivity, stream, app.ui.StreamActionListener.NoOpCallback())
                    }

                    override fun onRecentChanged(url: String?) {}
                    // A row removed from the list (a playlist's): the list is read again (0 only redraws).
                    override fun onRefresh(position: Int) { if (position != 0) loadStreams() }
                })
                // The pool is cleared so holders of the previous adapter are not reused.
                findViewById<RecyclerView?>(R.id.recyclerView)?.recycledViewPool?.clear()
                findViewById<RecyclerView?>(R.id.recyclerView)?.adapter = streamAdapter
                streamAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() {
                        // Only full changes (onChanged) toggle the no-data layout here.
                        findViewById<View?>(R.id.includeNoDataLayout)?.visibility =
                            if (streamAdapter?.itemCount == 0) View.VISIBLE else View.GONE
                    }
                })
            }
        }
    }

    fun updateMenuState() {
        // For radio the menu icon shows a cross while the side list is shown (small view),
        // otherwise the menu icon.
        if (streamType == "radio") {
            findViewById<ImageView?>(R.id.ivMenu)?.setImageDrawable(
                if (isSmallView) ContextCompat.getDrawable(this, R.drawable.ic_cross)
                else ContextCompat.getDrawable(this, R.drawable.ic_menu_unselected)
            )
        }

        findViewById<LinearLayout?>(R.id.sideCategories)?.visibility = if (isSmallView) View.VISIBLE else View.GONE
    }


    /**
     * The category selector is hidden together with the list when there is nothing to show.
     */
    fun showContent(show: Boolean) {
        if (show) {
            findViewById<View?>(R.id.includeNoDataLayout)?.visibility = View.GONE
            findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<LinearLayout?>(R.id.ll_select_categories)?.visibility = View.VISIBLE
        } else {
            findViewById<View?>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
            findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.GONE
            findViewById<LinearLayout?>(R.id.ll_select_categories)?.visibility = View.GONE
        }
    }

    fun filterStreams(query: String, isLive: Boolean, force: Boolean) {
        if (isLive) {
            // Nothing happens when there is no adapter yet or its full list is null or empty.
            val adapter = liveAdapter ?: return
            val original = adapter.originalChannels?.takeIf { it.isNotEmpty() } ?: return
            // Lists of 5000 or more items are filtered only when forced: with 6000 channels and
            // force false, the query is dropped. A query that arrives while a filter is running is
            // also dropped.
            if (original.size < 5000 || force) {
                if (!adapter.isFiltering) {adapter.filter.filter(query)} }
        } else {
            val adapter = streamAdapter ?: return
            val fullList = adapter.allItems?.takeIf { it.isNotEmpty() } ?: return
            if (fullList.size < 5000 || force) {
                if (!adapter.isFiltering) adapter.filter.filter(query)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The focus starts on the back button unless the screen opened into search.
        if (!searchTriggered) {
            findViewById<ImageView?>(R.id.ivBack)?.requestFocus()
            findViewById<ImageView?>(R.id.ivBack)?.requestFocusFromTouch()
        }

        hideLayouts(
            findViewById<RelativeLayout?>(R.id.rl_ads),
            findViewById<RelativeLayout?>(R.id.rl_ads2)
        )
    }

    /** The search bar is open (StreamSearchClickListener). */
    @JvmField
    var searchOpen = false

    /** The id of the category whose streams are shown, or the one the screen was opened with. */
    @JvmField
    var categoryId: String? = null

    fun updateAdapter() = setupCategories()

    fun setContentVisible(visible: Boolean) = showContent(visible)

    /**
     * Once the categories are in (CallbackAdapter kind 1): selects the listed category with this
     * id, else the category the screen was opened with, else the first one, and loads its streams.
     */
    fun loadStreams(categoryId: String?) {
        // With id "5" missing from the list, the category the screen holds is used, and only when
        // that is null the first listed one; a held category is used even if its id is not in the
        // list.
        selectCategory(categories?.firstOrNull { it.categoryId == categoryId } ?: selectedCategory ?: categories?.firstOrNull())
    }

    /** A category without a stream type takes the one the intent names ("movie" by default). */
    fun handleEmptyStreamType() {
        streamType = intent.getStringExtra("type") ?: "movie"
    }
}
