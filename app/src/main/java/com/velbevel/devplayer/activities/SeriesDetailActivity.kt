package com.velbevel.devplayer.activities

import adapters.EpisodeAdapter
import adapters.ImagePagerAdapter
import adapters.SeasonAdapter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.callbacks.ApiFactory
import app.callbacks.ApiService
import app.callbacks.AppUtils
import app.callbacks.ThemeApplier
import app.database.AppPreferences
import app.database.DatabaseHelper
import app.interfaces.EmptyCallback
import app.listeners.BaseFullscreenActivity
import app.listeners.SeriesFocusListener
import app.listeners.ShowMoreSpan
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A series (extra "model", the series as listed): its details and backdrops from the
 * panel's get_series_info, its seasons, and the episodes of the chosen season. Tapping an episode
 * plays it (EpisodeAdapter) and keeps the series in its recently watched list.
 */
class SeriesDetailActivity : BaseFullscreenActivity() {

    var seriesModel: StreamDataModel? = null

    /** The backdrops shown in the pager (PageClickListener moves on through them). */
    @JvmField
    var imageUrls: ArrayList<String>? = ArrayList()

    /** The season numbers, in order, and the episodes of each. */
    val seasons = ArrayList<Int>()
    val episodes = LinkedHashMap<Int, ArrayList<EpisodeSeasonModel>>()
    var seasonAdapter: SeasonAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        updateTransparentStatusNavBar()
        setContentView(R.layout.activity_series_detail)

        seriesModel = intent.getParcelableExtra("model")

        findCachedViewById(R.id.ivBack)?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // Coming back up to the back button shows the top of the details again.
        findCachedViewById(R.id.ivBack)?.onFocusChangeListener = SeriesFocusListener(this)
        (findCachedViewById(R.id.recyclerViewSeasons) as RecyclerView?)?.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (findCachedViewById(R.id.recyclerViewEpisodes) as RecyclerView?)?.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        (findCachedViewById(R.id.recyclerViewEpisodes) as RecyclerView?)?.isNestedScrollingEnabled = false

        seriesModel?.let { showDetails(it) }
        loadSeriesInfo()
    }

    /**
     * Asks the panel for the series' details, seasons and episodes; a failed request leaves the
     * details the list gave and shows that no episodes were found.
     */
    fun loadSeriesInfo() {
        val model = seriesModel
        val seriesId = model?.seriesId ?: model?.streamId
        if (seriesId.isNullOrEmpty()) {
            showNoEpisodes()
            return
        }
        val prefs = AppPreferences.preferences
        try {
            ApiFactory.createClient(prefs?.getString("url", "") ?: "").create(ApiService::class.java)
                .getSeriesInfo(
                    prefs?.getString("username", "") ?: "",
                    prefs?.getString("password", "") ?: "",
                    "get_series_info",
                    seriesId
                )?.enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        val body = response.body()
                        if (response.isSuccessful && body != null) onSeriesInfo(body) else showNoEpisodes()
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        t.printStackTrace()
                        showNoEpisodes()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            showNoEpisodes()
        }
    }

    /** get_series_info's {info, episodes: {"1": [...], ...}}. */
    fun onSeriesInfo(body: JsonObject) {
        val info = body.get("info")
        if (info != null && info.isJsonObject) {
            val details = Gson().fromJson(info, StreamDataModel::class.java)
            seriesModel?.let { model ->
                model.plot = details.plot ?: model.plot
                model.cast = details.cast ?: model.cast
                model.director = details.director ?: model.director
                model.genre = details.genre ?: model.genre
                model.releaseDate = details.releaseDate ?: model.releaseDate
                model.rating = details.rating ?: model.rating
                model.cover = details.cover ?: model.cover
                model.backdropPath = details.backdropPath ?: model.backdropPath
                showDetails(model)
            }
        }
        seasons.clear()
        episodes.clear()
        val byseason = body.get("episodes")
        if (byseason != null && byseason.isJsonObject) {
            for ((key, list) in byseason.asJsonObject.entrySet()) {
                val season = key.toIntOrNull() ?: continue
                if (!list.isJsonArray) continue
                val items = ArrayList<EpisodeSeasonModel>()
                for (element in list.asJsonArray) {
                    val episode = Gson().fromJson(element, EpisodeSeasonModel::class.java)
                    val episodeInfo = element.asJsonObject.get("info")
                    if (episodeInfo != null && episodeInfo.isJsonObject) {
                        val image = episodeInfo.asJsonObject.get("movie_image")
                        episode.image = if (image != null && image.isJsonPrimitive) image.asString else null
                    }
                    items.add(episode)
                }
                episodes[season] = items
            }
        }
        seasons.addAll(episodes.keys.sorted())
        findCachedViewById(R.id.progress)?.visibility = View.GONE
        if (seasons.isEmpty()) {
            showNoEpisodes()
            return
        }
        seasonAdapter = SeasonAdapter(seasons, seasons[0], this, object : EmptyCallback {
            override fun onComplete() {
                // The chosen season's list starts at its first episode.
                (findCachedViewById(R.id.recyclerViewEpisodes) as RecyclerView?)?.scrollToPosition(0)
            }
        })
        (findCachedViewById(R.id.recyclerViewSeasons) as RecyclerView?)?.adapter = seasonAdapter
        selectSeason(0, true)
    }

    /**
     * Shows the episodes of the season at position in the season list; scrollTo also brings that
     * season into view in the list (when the screen opens).
     */
    fun selectSeason(position: Int, scrollTo: Boolean) {
        if (position !in seasons.indices) return
        val season = seasons[position]
        seasonAdapter?.selectSeason(season)
        if (scrollTo) (findCachedViewById(R.id.recyclerViewSeasons) as RecyclerView?)?.scrollToPosition(position)
        (findCachedViewById(R.id.recyclerViewEpisodes) as RecyclerView?)?.adapter =
            EpisodeAdapter(this, episodes[season] ?: ArrayList(), seriesModel)
    }

    /** The series goes to the top of this profile's recently watched series. */
    fun addToRecentWatch() {
        val model = seriesModel ?: return
        DatabaseHelper(this).insertStreams(arrayListOf(model), "recent_watch_series", false)
    }

    fun showNoEpisodes() {
        findCachedViewById(R.id.progress)?.visibility = View.GONE
        findCachedViewById(R.id.tv_no_Detail_found)?.visibility = View.VISIBLE
    }

    private fun showDetails(model: StreamDataModel) {
        (findCachedViewById(R.id.tv_movie_name) as TextView?)?.text = model.name ?: ""
        (findCachedViewById(R.id.tv_genre) as TextView?)?.text = model.genre ?: ""
        (findCachedViewById(R.id.tv_release_date) as TextView?)?.text = model.releaseDate ?: ""
        (findCachedViewById(R.id.tv_director) as TextView?)?.text = model.director ?: ""
        (findCachedViewById(R.id.tv_cast) as TextView?)?.text = model.cast ?: ""
        (findCachedViewById(R.id.ratingBar) as RatingBar?)?.rating =
            AppUtils.parseRating((model.rating ?: "").replace(",", ".")) / 2
        showDescription(model.plot ?: "")

        val urls = ArrayList<String>()
        model.backdropPath?.split(",")?.filter { it.isNotEmpty() }?.let { urls.addAll(it) }
        if (!model.cover.isNullOrEmpty()) urls.add(model.cover!!)
        imageUrls = urls
        (findCachedViewById(R.id.viewPager) as ViewPager?)?.adapter = ImagePagerAdapter(this, urls, model.cover)
    }

    /**
     * A plot longer than 160 characters is cut there and followed by "...view more", which
     * ShowMoreSpan opens to the whole plot.
     */
    private fun showDescription(plot: String) {
        val description = findCachedViewById(R.id.tv_description) as TextView? ?: return
        if (plot.length <= 160) {
            description.text = plot
            return
        }
        val short = SpannableString(plot.substring(0, 160) + "..." + "view more")
        val value = TypedValue()
        theme.resolveAttribute(R.attr.colorAccent, value, true)
        short.setSpan(ShowMoreSpan(plot, this, short), 163, short.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        short.setSpan(ForegroundColorSpan(value.data), 163, short.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        description.text = short
        description.movementMethod = LinkMovementMethod.getInstance()
    }
}
