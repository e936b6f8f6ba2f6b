/*
 * Drives the home screen. A fragment-scoped CategoryViewModel loads movie, series, favourite,
 * recent and stream lists on background tasks, and observers registered in onViewCreated feed the
 * results back into horizontal rows, a banner pager and a playlists list. Views are looked up
 * through findCachedView, whose cache lasts only as long as the current view hierarchy. onResume
 * reloads the recent rows only when RecordingManager flags a change, and restricted mode stops the
 * stream and recent-series loads from starting. As the StreamAdapter listener, the fragment
 * redraws adapters or reloads streams when rows or dialogs report changes.
 */
package app.ui

import adapters.HomePagerAdapter
import adapters.LiveStreamAdapter
import adapters.StreamAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.callbacks.AppUtils
import app.callbacks.BackgroundTasks
import app.callbacks.PlaylistDialogs
import app.callbacks.RecordingManager
import app.database.AppPrefs
import app.factory.ViewModelFactory
import app.interfaces.TextCallback
import app.interfaces.EmptyCallback
import app.listeners.FavouritesObserver
import app.repository.CategoryRepository
import app.transformers.HomeBannerPageTransformer
import app.viewmodels.CategoryViewModel
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

/**
 * Lists and adapters start null and are filled later by observers and setup methods, so the code
 * here reaches them only through safe calls.
 */
class HomeFragment() : Fragment(), StreamAdapter.StreamListener {
    var recentMovies: ArrayList<StreamDataModel>? = null
    var recentSeries: ArrayList<StreamDataModel>? = null
    var favoriteMovies: ArrayList<StreamDataModel>? = null
    var favoriteSeries: ArrayList<StreamDataModel>? = null
    var movieAdapter: StreamAdapter? = null
    var seriesAdapter: StreamAdapter? = null
    var recentWatchMovieAdapter: StreamAdapter? = null
    var recentWatchSeriesAdapter: StreamAdapter? = null
    @JvmField
    var recentWatchList: ArrayList<StreamDataModel>? = null
    var pagerAdapter: HomePagerAdapter? = null
    var liveAdapter: LiveStreamAdapter? = null
    var categories: ArrayList<CategoryModel>? = null
    var viewModel: CategoryViewModel? = null

    companion object {
        var instance: HomeFragment? = null
    }

    /**
     * Maps view ids to views of the current hierarchy. onDestroyView must clear it, or a recreated
     * view would be handed views that are already detached.
     */
    val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate so the model exists before onViewCreated attaches observers. Scoping
        // the provider to this fragment keeps the same instance when the view is recreated.
        viewModel = ViewModelProvider(this, ViewModelFactory(CategoryRepository()))[CategoryViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()
        // Each flag is reset before its reload, so one change causes one reload rather than a
        // reload on every later resume.
        if (RecordingManager.recentMoviesChanged) {
            RecordingManager.recentMoviesChanged = false
            loadRecentMovies()
        }
        if (RecordingManager.recentSeriesChanged) {
            RecordingManager.recentSeriesChanged = false
            loadRecentSeries()
        }
    }

    /**
     * findCachedView reads this.view, which is set once onCreateView has returned, so lookups
     * succeed here. Each row gets a horizontal layout manager before any adapter arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedView(R.id.outer_nested_view) as NestedScrollView?)?.setOnScrollChangeListener(PickerListener(this@HomeFragment))
        RecordingManager.loadPlaceholder(context,findCachedView(R.id.gifImage) as ImageView?)
        (findCachedView(R.id.recyclerViewRecentMovie) as RecyclerView?)?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        (findCachedView(R.id.recyclerViewRecentSeries) as RecyclerView?)?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        (findCachedView(R.id.recyclerViewMoviefav) as RecyclerView?)?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        (findCachedView(R.id.recyclerViewRecentWatchMovie) as RecyclerView?)?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        (findCachedView(R.id.recyclerViewRecentWatchSeries) as RecyclerView?)?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        // Observe the view model's lists
        viewModel?.recentMovieData?.observe(viewLifecycleOwner, RecentListObserver(this@HomeFragment,0))
        // Movie sources are paired with 0 and series sources with 1, for both the recent and the
        // favourite observers.
        viewModel?.movieData?.observe(viewLifecycleOwner, FavouriteListObserver(this@HomeFragment,0))
        viewModel?.pickerData?.observe(viewLifecycleOwner, PickerListener(this@HomeFragment))
        viewModel?.favouriteData?.observe(viewLifecycleOwner, FavouritesObserver(this@HomeFragment,5))
        viewModel?.recentSeriesData?.observe(viewLifecycleOwner, RecentListObserver(this@HomeFragment,1))
        viewModel?.seriesData?.observe(viewLifecycleOwner, FavouriteListObserver(this@HomeFragment,1))
        // The three favourite loads are queued as separate tasks, and nothing here orders when
        // they complete.
        viewModel?.let { vm ->
            BackgroundTasks.execute { vm.loadFavouriteMovies() }
        }
        viewModel?.let { vm ->
            BackgroundTasks.execute { vm.loadFavouriteSeries() }
        }
        viewModel?.let { vm ->
            BackgroundTasks.execute { vm.loadFavouriteCategory() }
        }
        // The recent loads run before the restricted-mode check, so recent movies still load in
        // restricted mode. loadRecentSeries applies the same check itself.
        loadRecentMovies()
        loadRecentSeries()
        // In restricted mode loadStreams is not started from here.
        if (AppUtils.isRestrictedMode()) {
            return
        }
        viewModel?.let { vm ->
            BackgroundTasks.execute { vm.loadStreams() }
        }
    }

    fun loadRecentMovies() {
        viewModel?.let { vm ->
            BackgroundTasks.execute { vm.loadRecentMovies() }
        }
    }

    fun loadRecentSeries() {
        // If AppPrefs.prefs is null the comparison is false, so a missing preference store does
        // not hide the row.
        if (AppPrefs.prefs?.getBoolean("hideRecentWatchSeries",false) == true) {
            return
        }
        if (AppUtils.isRestrictedMode()) {
            return
        }
        viewModel?.let { vm ->
            BackgroundTasks.execute { vm.loadRecentSeries() }
        }
    }

    /**
     * Adapters are redrawn for any id. A categoryId of 0 stops there, while a nonzero id such as 7
     * also reloads streams in the background.
     */
    override fun onRefresh(categoryId: Int) {
        movieAdapter?.notifyDataSetChanged()
        seriesAdapter?.notifyDataSetChanged()
        pagerAdapter?.notifyDataSetChanged()
        if (categoryId != 0) {
            reloadData()
        }
    }

    fun reloadData() {
        viewModel?.let { vm ->
            BackgroundTasks.execute { vm.loadStreams() }
        }
    }

    /**
     * With no attached context no dialog is shown. Once the dialog completes, the streams are
     * reloaded.
     */
    override fun onStreamSelected(model: StreamDataModel) {
        context?.let {ctx->
            PlaylistDialogs.showAddToPlaylistDialog(ctx, model, object : EmptyCallback {
                override fun onComplete() {
                    reloadData()
                }
            })
        }
    }

    override fun onRecentChanged(type: String?) {
        // Whatever the type, the recent-watch row ("-4", loadRecentSeries) and the recently added
        // movies are reloaded.
        loadRecentSeries()
        loadRecentMovies()
    }

    /**
     * Any exception is printed and swallowed, leaving the banner as it was. This includes the cast
     * failure when the pager view is absent.
     */
    fun setupPager(list: ArrayList<StreamDataModel>) {
        try {
            val customTransformer = HomeBannerPageTransformer()
            activity?.let { act ->
                pagerAdapter = HomePagerAdapter(act, list, this@HomeFragment, object : TextCallback {
                    override fun onText(type: String) {
                        // The live adapter is always redrawn. "series" selects the series row; any
                        // other text selects the movie row.
                        liveAdapter?.notifyDataSetChanged()
                        if (type == "series") {
                            seriesAdapter?.notifyDataSetChanged()
                        } else {
                            movieAdapter?.notifyDataSetChanged()
                        }
                    }
                })
                (findCachedView(R.id.viewPager) as ViewPager?)?.adapter = pagerAdapter
                (findCachedView(R.id.indicator) as ScrollingPagerIndicator?)?.attachToPager((findCachedView(R.id.viewPager) as ViewPager))
            }

            (findCachedView(R.id.viewPager) as ViewPager?)?.setPageTransformer(true, customTransformer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only hits are cached, so a missing id is queried again on every call. Before onCreateView or
     * after onDestroyView, this.view is null and the method returns null.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Uses the same lookup and cache as findCachedView.
     */
    fun findCachedViewById(id: Int): View? = findCachedView(id)

    /** The recently added movies row (RecentListObserver kind 0). */
    @JvmField
    var recentMovieList: ArrayList<StreamDataModel>? = null
    @JvmField
    var recentMovieAdapter: StreamAdapter? = null

    /** The continue-watching row (RecentListObserver kind 1). */
    @JvmField
    var recentWatchAdapter: StreamAdapter? = null

    /** The playlists section: one row of streams per playlist, hidden while there is none. */
    fun showPlaylists(playlists: ArrayList<CategoryModel>?) {
        // The list is stored even when the fragment is detached, so categories always holds the
        // latest call's value.
        categories = playlists
        if (context == null) return
        // A null or empty list hides the section and returns before any adapter is built.
        findCachedView(R.id.ll_playlists)?.visibility = if (playlists.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (playlists.isNullOrEmpty()) return
        liveAdapter = LiveStreamAdapter(this, playlists, "playlist")
        (findCachedView(R.id.recyclerViewPlaylists) as RecyclerView?)?.let {
            // A default LinearLayoutManager is vertical, unlike the horizontal rows set up in
            // onViewCreated.
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = liveAdapter
        }
    }
}
