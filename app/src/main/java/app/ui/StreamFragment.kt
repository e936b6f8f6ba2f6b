/*
 * Shows a browsable list of streams for one content type (live, radio or any other type,
 * defaulting to movie), with a category side list, search, sorting and several layout modes. On
 * view creation it asks CategoryViewModel for categories; the category observer picks a selection
 * and calls loadCategoryStreams, and the stream observer stores the list and builds or refills the
 * adapter. Live content with liveItemType 1 is shown through a ChannelListAdapter (gridAdapter),
 * and every other case goes through a StreamAdapter (liveAdapter). Layout choices (small view,
 * liveItemType, ordering) live in AppPrefs, so they persist and are re-read whenever the layout
 * manager or adapter is rebuilt. Radio skips the category load and requests streams for a fixed
 * category built in onViewCreated.
 */
package app.ui

import adapters.StreamCategoryAdapter
import adapters.ChannelListAdapter
import adapters.StreamAdapter
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AppUtils
import app.callbacks.PlaylistDialogs
import app.callbacks.RecordingManager
import app.database.AppPrefs
import app.interfaces.EmptyCallback
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import databinding.StreamLayoutBinding
import app.factory.ViewModelFactory
import app.repository.CategoryRepository
import app.util.GridHelper
import app.viewmodels.CategoryViewModel

class StreamFragment : BaseFragment() {
    /**
     * Last list delivered by the view model's streamList, and the same list that
     * setupStreamAdapter hands to whichever adapter is active.
     */
    var streams: ArrayList<StreamDataModel>? = null

    /**
     * Set to null when it must be rebuilt: setupStreamAdapter then creates a fresh StreamAdapter
     * and attaches it, and otherwise reuses this one.
     */
    @JvmField
    var liveAdapter: StreamAdapter? = null
    var isLiveRefreshing = false

    /**
     * Only used for live content while liveItemType is 1; it is refilled in place across category
     * changes rather than recreated.
     */
    @JvmField
    var gridAdapter: ChannelListAdapter? = null

    var handler: Handler? = null
    var refreshRunnable: Runnable? = null

    lateinit var binding: StreamLayoutBinding

    /**
     * Compared against "live" and "radio" throughout; any other value takes the default, non-live
     * path.
     */
    @JvmField
    var contentType: String = ""
    var viewModel: CategoryViewModel? = null
    var categoryAdapter: StreamCategoryAdapter? = null
    /**
     * Its categoryId and streamType are passed to loadStreams, and empty strings are sent for both
     * when it is null.
     */
    @JvmField
    var selectedCategory: CategoryModel? = null
    @JvmField
    var categories: ArrayList<CategoryModel>? = null
    var gridLayoutManager: GridLayoutManager? = null

    // Label variables
    var recentWatchLabel = "Recent Watch"
    /**
     * These defaults are replaced by string resources in onViewCreated before loadCategories runs,
     * so the view model receives localized names, also on the reload in onActivityResult.
     */
    var favoritesLabel = "FAVORITES"
    var allLabel = "all"
    var uncategorizedLabel = "UnCategories"

    // View state variables
    @JvmField
    var isSmallView = true
    /**
     * isGridView is false only for live content with liveItemType 1, and then setupLayoutManager
     * uses one or two columns instead of the grid span.
     */
    @JvmField
    var isGridView = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to this fragment's own store, so other fragments of the
        // activity do not share its category and stream lists.
        viewModel = ViewModelProvider(
            viewModelStore,
            ViewModelFactory(CategoryRepository())
        ).get(CategoryViewModel::class.java)

        // Saved state is preferred over arguments so a recreated fragment keeps its type; if
        // either source lacks the key, movie is used.
        contentType = if (savedInstanceState != null) {
            savedInstanceState.getString("type") ?: "movie"
        } else {
            arguments?.getString("type") ?: "movie"
        }
        // The category is always taken from arguments; when it is null, the category observer
        // selects the first category instead.
        selectedCategory = arguments?.getParcelable("model")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the type is saved: the selected category is read back from arguments, so one picked
        // by tapping is not restored.
        outState.putString("type", contentType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.stream_layout, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapters belong to the destroyed list: the next view builds and attaches its own.
        liveAdapter = null
        gridAdapter = null
    }

    override fun onResume() {
        super.onResume()

        // rl_ads is hidden on every resume; rl_ads2 is hidden on a TV or when there is no context,
        // and left as it is on other devices.
        val rlAds =
            view?.findViewById<RelativeLayout>(R.id.rl_ads)
        rlAds?.visibility = View.GONE
        context?.let {
            if (AppUtils.isTv(it)) {
                view?.findViewById<RelativeLayout>(R.id.rl_ads2)
                    ?.visibility = View.GONE
            }
        } ?: run {
            val rlAds2 =
                view?.findViewById<RelativeLayout>(R.id.rl_ads2)
            rlAds2?.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Radio has no category picker, layout toggle or status area; the title and back button
        // replace them.
        if (contentType == "radio") {
            binding.appBar.findViewById<ImageView>(R.id.ivMenu)?.visibility =
                View.GONE
            binding.appBar.findViewById<ImageView>(R.id.ivDrawerMenu)?.visibility =
                View.GONE
            binding.appBar.findViewById<LinearLayout>(R.id.ll_select_categories).visibility =
                View.GONE
            binding.categoryLayout?.visibility = View.GONE
            binding.appBar.findViewById<TextView>(R.id.tv_title)?.text =
                getString(R.string.radio)
            binding.appBar.findViewById<TextView>(R.id.tv_title)?.visibility =
                View.VISIBLE
            binding.appBar.findViewById<ImageView>(R.id.ivBack).visibility =
                View.VISIBLE
            binding.appBar.findViewById<View>(R.id.appBarTopStatus)?.visibility =
                View.GONE
        } else {
            binding.appBar.findViewById<ImageView>(R.id.ivMenu)?.visibility =
                View.VISIBLE
            binding.appBar.findViewById<ImageView>(R.id.ivDrawerMenu)?.visibility =
                View.VISIBLE
            binding.appBar.findViewById<TextView>(R.id.tv_title)?.visibility =
                View.GONE
            binding.appBar.findViewById<ImageView>(R.id.ivBack).visibility =
                View.GONE
            binding.appBar.findViewById<View>(R.id.appBarTopStatus)?.visibility =
                View.VISIBLE
        }

        binding.appBar.findViewById<LinearLayout>(R.id.ll_select_categories)?.setOnClickListener {
            showCategoryChooser(
                context, binding.appBar.findViewById(R.id.ll_select_categories)
            )
        }

        binding.appBar.findViewById<ImageView>(R.id.iv_sort)?.setOnClickListener {
            // The sort dialog stores the order the streams load in; StreamReloadCallback reloads them.
            SearchSubmitListener(this, 0).onClick(it)
            // Toggles the stored ordering between 0 and 1, leaving any other stored value
            // unchanged, and then requests the streams again.
            when (AppPrefs.preferences?.getInt(AppPrefs.LIVE_ITEM_ORDERING_TYPE, 0) ?: 0) {
                0 -> {
                    AppPrefs.preferences?.edit()?.putInt(AppPrefs.LIVE_ITEM_ORDERING_TYPE, 1)?.apply()
                }

                1 -> {
                    AppPrefs.preferences?.edit()?.putInt(AppPrefs.LIVE_ITEM_ORDERING_TYPE, 0)?.apply()
                }
            }
            loadCategoryStreams()
        }

        // Load initial view states
        isSmallView = AppPrefs.preferences?.getBoolean(
            "isStreamSmallView", true
        ) ?: true
        // Must run after isSmallView is read, since both the icon and the category panel's
        // visibility follow it.
        updateMenuIcons()

        binding.appBar.findViewById<ImageView>(R.id.ivBack)
            ?.setOnClickListener { activity?.onBackPressed() }
        binding.appBar.findViewById<ImageView>(R.id.ivMenu)
            ?.setOnClickListener {
                // The small-view flag changes the span count, so the layout manager is rebuilt
                // after the flag is saved.
                isSmallView = !isSmallView
                AppPrefs.preferences?.edit()?.putBoolean("isStreamSmallView", isSmallView)?.apply()
                updateMenuIcons()
                setupLayoutManager()
            }
        binding.appBar.findViewById<ImageView>(R.id.ivDrawerMenu)
            ?.setOnClickListener { openDrawer() }

        // Resource strings overwrite the English defaults before either loadCategories call uses
        // them.
        recentWatchLabel = getString(R.string.recent_watch)
        favoritesLabel = getString(R.string.favorites)
        allLabel = getString(R.string.all)
        uncategorizedLabel = getString(R.string.uncategories)

        binding.appBar.findViewById<EditText>(R.id.et_searchText)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                // Each keystroke filters the adapter at once; the text is passed unchanged, so
                // clearing the field filters with an empty query.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.let { searchText -> searchStreams(searchText.toString()) }
                }
            })
        // This field filters the active adapter, as the app-bar field does.
        binding.searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let { searchText -> searchStreams(searchText.toString()) }
            }
        })

        // Opens or closes the search bar; see handleSearch for the three states.
        binding.appBar.findViewById<ImageView>(R.id.ivSearch)
            ?.setOnClickListener { handleSearch() }
        binding.appBar.findViewById<ImageView>(R.id.ivFinalSearch)
            ?.setOnClickListener {
                // A null text becomes the string "null" through toString here, and that is what
                // gets filtered.
                searchStreams(binding.searchEditText?.text.toString())
            }

        // setupViewTypeToggle sets isGridView, which setupLayoutManager reads to choose the span
        // count, so this order is required.
        setupViewTypeToggle()
        setupLayoutManager()

        viewModel?.categoryList?.observe(viewLifecycleOwner) { categoriesWithCounts ->
            categories = categoriesWithCounts
            binding.progressBar.visibility = View.GONE
            // A category passed in arguments is kept; otherwise the first entry is taken, and an
            // empty list leaves the selection null.
            if (selectedCategory == null) selectedCategory = categoriesWithCounts?.firstOrNull()
            binding.appBar.findViewById<TextView>(R.id.tv_cat_selection)?.text = selectedCategory?.categoryName ?: ""
            setupCategoryList()
            // With no category given, the first one is selected, so streams load right away.
            if (selectedCategory != null) {
                loadCategoryStreams()
            }
        }

        // An empty or null list shows the empty state; setupStreamAdapter then changes nothing, so
        // the previous adapter stays attached behind the hidden list.
        viewModel?.streamList?.observe(viewLifecycleOwner, Observer {
            binding.progressBar.visibility = View.GONE
            streams = it
            if (it.isNullOrEmpty()) {
                showContent(false)
            }
            // The observer can fire while the fragment is detached; the adapter needs a context,
            // so it is only built while an activity is attached.
            if (activity != null) {
                setupStreamAdapter()
            }
        })

        // Radio never loads categories, so the category observer never runs for it and this fixed
        // category is the only one ever selected.
        if (contentType == "radio") {
            selectedCategory = CategoryModel().apply {
                categoryId = "-6"
                categoryName = getString(R.string.radio)
                streamType = "radio"
            }
            loadCategoryStreams()
        } else {
            // The progress bar stays visible until the category or stream observer hides it.
            binding.progressBar.visibility = View.VISIBLE
            viewModel?.loadCategories(
                contentType, uncategorizedLabel, recentWatchLabel, favoritesLabel, allLabel
            )
        }

        // Loads the placeholder image into the empty-state layout once, so it is ready whenever
        // showContent(false) reveals it.
        RecordingManager.loadPlaceholder(
            context, binding.noDataLayout.findViewById<ImageView>(R.id.gifImage)
        )
    }

    /**
     * Routes a query to the adapter on screen: live with liveItemType 1 filters gridAdapter, and
     * every other case filters liveAdapter. apiSearch is always true here, so filterItems'
     * 5,000-item limit never blocks these searches.
     */
    fun searchStreams(query: String) {
        if (contentType == "live") {
            if ((AppPrefs.preferences?.getInt("liveItemType", 1) ?: 1) == 1
            ) filterItems(query, true, true)
            else filterItems(query, false, true)
        } else {
            filterItems(query, false, true)
        }
    }

    /**
     * Does nothing without a context or with an empty category list; each call builds a new
     * adapter that holds the current selection, and a scroll is requested for each entry whose id
     * matches it.
     */
    fun setupCategoryList() {
        context?.let {
            categories?.let { list ->
                if (list.isNotEmpty()) {
                    binding.categoryRecyclerView?.let { recyclerView ->
                        GridHelper.applyLayoutManager(1, false, recyclerView)
                    }
                    categoryAdapter = StreamCategoryAdapter(
                        list,
                        it,
                        contentType,
                        selectedCategory,
                        object : StreamCategoryAdapter.CategoryClickListener {
                            override fun onCategoryClick(model: CategoryModel) {
                                onCategorySelected(model)
                            }
                        })
                    binding.categoryRecyclerView?.adapter = categoryAdapter

                    // Scroll to previously selected category
                    list.forEachIndexed { index, category ->
                        if (selectedCategory?.let { selected -> selected.categoryId == category.categoryId } == true) {
                            binding.categoryRecyclerView?.smoothScrollToPosition(index)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null category is ignored, so the selection, label and streams stay as they were.
     */
    fun onCategorySelected(category: CategoryModel?) {
        category?.let {
            selectedCategory = it
            binding.appBar.findViewById<TextView>(R.id.tv_cat_selection)?.text =
                selectedCategory?.categoryName ?: ""
            loadCategoryStreams()
        }
    }

    /**
     * Shows the progress bar, which the stream observer hides when the list arrives; the view
     * model call reads contentType and the current selection at that moment.
     */
    fun loadCategoryStreams() {
        binding.progressBar.visibility = View.VISIBLE
        viewModel?.loadStreams(
            contentType, selectedCategory?.categoryId ?: "", selectedCategory?.streamType ?: ""
        )
    }

    /**
     * Cycles between three states: the options panel open closes it, the search bar open closes it
     * and clears its text, and otherwise the app bar is swapped for the search bar.
     */
    private fun handleSearch() {
        if (binding.searchOptionsLayout.visibility == View.VISIBLE) {
            binding.searchOptionsLayout.visibility = View.GONE
            binding.appBar.visibility = View.VISIBLE
        } else {
            if (binding.searchLayout.visibility == View.VISIBLE) {
                binding.searchLayout.visibility = View.GONE
                binding.appBar.visibility = View.VISIBLE
                binding.searchEditText?.text?.clear()
            } else {
                binding.appBar.visibility = View.GONE
                binding.searchLayout.visibility = View.VISIBLE
            }
        }
    }

    fun setupViewTypeToggle() {
        // liveItemType 1 means the channel-list layout and every other value means a grid; for
        // non-live content this is overridden to true below.
        isGridView = (AppPrefs.preferences?.getInt("liveItemType", 1) ?: 1) != 1

        if (contentType == "live") {
            binding.appBar.findViewById<ImageView>(R.id.iv_type)?.visibility =
                View.VISIBLE
            context?.let {
                // Each icon shows the layout the current type shows; a stored value outside 1 to 3
                // gets the grid icon.
                val img = when (AppPrefs.preferences?.getInt("liveItemType", 1) ?: 1) {
                    1 -> {
                        R.drawable.ic_grid_epg
                    }

                    2 -> {
                        R.drawable.ic_grid_view
                    }

                    3 -> {
                        R.drawable.ic_list_view
                    }

                    else -> {
                        R.drawable.ic_grid_view
                    }
                }
                binding.appBar.findViewById<ImageView>(R.id.iv_type)
                    ?.setImageDrawable(
                        ContextCompat.getDrawable(it, img)
                    )
            }
        } else {
            isGridView = true
            binding.appBar.findViewById<ImageView>(R.id.iv_type)?.visibility =
                View.GONE
        }

        // The click cycles liveItemType 1 to 2, 2 to 3 and 3 back to 1. Each step clears one
        // adapter reference so that setupStreamAdapter builds that adapter anew on the reload
        // below: moving to 2 or back to 1 drops liveAdapter, and moving to 3 drops gridAdapter.
        binding.appBar.findViewById<ImageView>(R.id.iv_type)
            ?.setOnClickListener {
                when (AppPrefs.preferences?.getInt("liveItemType", 1) ?: 1) {
                    1 -> {
                        AppPrefs.preferences?.edit()?.putInt("liveItemType", 2)?.apply()
                        binding.appBar.findViewById<ImageView>(R.id.iv_type)
                            ?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    requireContext(), R.drawable.ic_grid_view
                                )
                            )
                        liveAdapter = null
                    }

                    2 -> {
                        AppPrefs.preferences?.edit()?.putInt("liveItemType", 3)?.apply()
                        binding.appBar.findViewById<ImageView>(R.id.iv_type)
                            ?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    requireContext(), R.drawable.ic_list_view
                                )
                            )
                        gridAdapter = null
                    }

                    3 -> {
                        AppPrefs.preferences?.edit()?.putInt("liveItemType", 1)?.apply()
                        binding.appBar.findViewById<ImageView>(R.id.iv_type)
                            ?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    requireContext(), R.drawable.ic_grid_epg
                                )
                            )
                        liveAdapter = null
                    }
                }
                // isGridView is recomputed from the new type before the layout manager is rebuilt,
                // and the reload makes the stream observer attach the adapter that matches.
                isGridView = (AppPrefs.preferences?.getInt("liveItemType", 1) ?: 1) != 1
                setupLayoutManager()
                loadCategoryStreams()
            }
    }

    /**
     * In small view the category panel is shown and the button shows a cross; radio is excluded
     * because it never shows that panel.
     */
    fun updateMenuIcons() {
        context?.let {
            binding.appBar.findViewById<ImageView>(R.id.ivMenu)
                ?.setImageDrawable(
                    ContextCompat.getDrawable(
                        it,
                        if (isSmallView) R.drawable.ic_cross else R.drawable.ic_menu_unselected
                    )
                )
        }
        if (contentType != "radio") {
            binding.categoryLayout?.visibility = if (isSmallView) View.VISIBLE else View.GONE
        }
    }

    /**
     * Drops the laid-out and pooled views so none built for the previous span count or adapter are
     * reused with the new layout manager.
     */
    fun setupLayoutManager() {
        binding.recyclerView.removeAllViewsInLayout()
        binding.recyclerView.recycledViewPool.clear()

        // Worked example: a tablet showing live content, not in compact layout, with liveItemType
        // 2, small view and a base count of 3 gets 3 - 2 = 1 column; with a base of 2 it would get
        // 0, which takeIf turns into 1. Tablets are checked before TVs, and without a context the
        // span is 2.
        val spanCount = context?.let {
            (if (isGridView) {
                val baseCount = AppUtils.getGridSpanCount(it)
                when {
                    AppUtils.isTablet(it) -> if (contentType == "live" && !AppUtils.isCompactLayout()) {
                        if ((AppPrefs.preferences?.getInt("liveItemType", 1) ?: 1) != 3
                        ) baseCount - (if (isSmallView) 2 else 1)
                        else baseCount + (if (isSmallView) 2 else 1)
                    } else baseCount + (if (isSmallView) 0 else 2)

                    AppUtils.isTv(it) -> if (contentType == "live" && !AppUtils.isCompactLayout()) baseCount - (if (isSmallView) 1 else 0)
                    else baseCount + (if (isSmallView) 1 else 2)

                    else -> if (contentType == "live") baseCount + (if ((AppPrefs.preferences?.getInt(
                            "liveItemType", 1
                        ) ?: 1) == 3
                    ) 1 else 0)
                    else baseCount + 1
                }
            } else {
                if (AppUtils.isTablet(it) || AppUtils.isTv(it)) 2 else 1
            }).takeIf { count -> count > 0 } ?: 1
        } ?: 2

        gridLayoutManager = GridLayoutManager(context, spanCount)
        binding.recyclerView.layoutManager = gridLayoutManager
    }

    /**
     * On its first call this attaches a new adapter; later calls refill the existing one, which
     * keeps its scroll position and avoids rebinding. Nothing happens when the stream list is
     * empty.
     */
    fun setupStreamAdapter() {
        if (contentType == "live" && (AppPrefs.preferences?.getInt(
                "liveItemType", 1
            ) ?: 1) == 1
        ) {
            context?.let { context ->
                if (!streams.isNullOrEmpty()) {
                    showContent(true)
                    gridAdapter?.let { adp ->
                        // The search goes over the new category's channels.
                        adp.list = streams!!
                        adp.updateList(streams!!)
                    } ?: run {
                        // The EmptyStateObserver keeps the empty view in step with this adapter's
                        // item count after filtering.
                        gridAdapter = ChannelListAdapter(
                            context, streams!!, null, selectedCategory, false,
                            StreamActionListener(context, this)
                        )
                        binding.recyclerView.adapter = gridAdapter
                        gridAdapter?.registerAdapterDataObserver(EmptyStateObserver(this))
                    }
                }
            }
        } else {
            if (!streams.isNullOrEmpty()) {
                showContent(true)
                // allItems is the source list that filtering starts from, so it is replaced
                // together with the shown items.
                liveAdapter?.let { adp ->
                    adp.allItems = streams!!
                    adp.updateItems(streams!!)
                } ?: run {
                    context?.let {
                        liveAdapter = StreamAdapter(
                            streams!!, it, contentType, selectedCategory?.categoryId, true,
                            StreamItemListener(it)
                        )
                        // Pooled views may come from the channel-list adapter, so the pool is
                        // cleared before this adapter is attached.
                        binding.recyclerView.recycledViewPool.clear()
                        binding.recyclerView.adapter = liveAdapter
                        // Only full-change notifications are watched; after each one the empty
                        // view appears exactly when the adapter has no items.
                        liveAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                            override fun onChanged() {
                                binding.noDataLayout.visibility =
                                    if (liveAdapter?.itemCount == 0) View.VISIBLE else View.GONE
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Hiding also collapses the category panel, including the one a small view shows; showing does
     * not bring it back, since updateMenuIcons manages that panel.
     */
    fun showContent(show: Boolean) {
        if (show) {
            binding.noDataLayout.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            if (contentType != "radio") {
                binding.appBar.findViewById<LinearLayout>(R.id.ll_select_categories)?.visibility =
                    View.VISIBLE
            }
        } else {
            binding.noDataLayout.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.appBar.findViewById<LinearLayout>(R.id.ll_select_categories)?.visibility =
                View.GONE
            binding.categoryLayout?.visibility = View.GONE
        }
    }

    /**
     * Filters the streams of the active adapter
     */
    fun filterItems(
        query: String, isLiveList: Boolean, apiSearch: Boolean
    ) {
        // A search is skipped while the adapter is still filtering, so keystrokes typed during a
        // pass are dropped rather than queued; lists of 5,000 items or more are only filtered when
        // apiSearch is true.
        if (isLiveList) {
            gridAdapter?.let { adapter ->
                if (!adapter.originalChannels.isNullOrEmpty() && (adapter.originalChannels.size < 5_000 || apiSearch)) {
                    if (!adapter.isFiltering) {
                        adapter.filter.filter(query)
                    }
                }
            }
        } else {
            liveAdapter?.let { adapter ->
                if (!adapter.allItems.isNullOrEmpty() && (adapter.allItems.size < 5_000 || apiSearch)) {
                    if (!adapter.filtering) {
                        adapter.filter.filter(query)
                    }
                }
            }
        }
    }


    /**
     * Tapping a stream opens its options dialog with a callback that does nothing; the
     * recent-change and refresh events are ignored here.
     */
    class StreamItemListener(val context: Context) :
        StreamAdapter.StreamListener {
        override fun onStreamSelected(stream: StreamDataModel) {
            PlaylistDialogs.showStreamOptions(context, stream, object : EmptyCallback {
                override fun onComplete() {}
            })
        }

        override fun onRecentChanged(streamId: String?) {}
        override fun onRefresh(position: Int) {}
    }

    /** The search bar of the Java listeners (DashboardActionListener) is open. */
    @JvmField
    var isSearchOpen = false

    /** The debounced search (TaggedRunnable kind 1): filterItems with its flags. */
    fun searchStreams(query: String, isLiveList: Boolean, apiSearch: Boolean) = filterItems(query, isLiveList, apiSearch)

    /** After the live layout changed (ViewToggleListener): the layout icon follows it. */
    fun updateViewTypeToggle() = setupViewTypeToggle()

    /**
     * Same behaviour as onCategorySelected: the method is offered under this name for callers
     * outside this class.
     */
    fun selectCategory(category: CategoryModel?) = onCategorySelected(category)

    /**
     * Rebuilds the category adapter through setupCategoryList, scrolling to the current selection.
     */
    fun refreshCategoryList() = setupCategoryList()

    /**
     * Same as showContent: true shows the list and false shows the empty state.
     */
    fun showCategories(show: Boolean) = showContent(show)

    /** Back from the parental control screen with locks changed (DashboardActivity, 1010). */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the category list is reloaded, and the category observer then reloads the streams;
        // radio is excluded because it has no categories to reload.
        if (requestCode == 1010 && contentType != "radio") {
            viewModel?.loadCategories(contentType, uncategorizedLabel, recentWatchLabel, favoritesLabel, allLabel)
        }
    }
}
