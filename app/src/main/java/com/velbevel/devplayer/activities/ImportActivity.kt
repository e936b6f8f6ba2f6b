package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import app.cache.LiveCache
import app.cache.MovieCache
import app.cache.SeriesCache
import app.callbacks.ApiFactory
import app.callbacks.BackgroundTasks
import app.callbacks.CategoryListCallback
import app.callbacks.StreamListCallback
import app.callbacks.ThemeApplier
import app.database.AppPreferences
import app.database.DatabaseHelper
import app.listeners.BaseFullscreenActivity
import app.listeners.saveBackdrop
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import listeners.CategoryListListener

/**
 * After an Xtream Codes login: downloads the panel's live, movie and series categories, then their
 * streams, into the content database (each list replacing the last import's), showing how far it
 * is, then opens the dashboard. A list the panel does not give is left out.
 */
class ImportActivity : BaseFullscreenActivity(), CategoryListListener {

    /**
     * The panel actions, in order, with the database list each one fills. A refresh of one type
     * (extra "type", also as "<type>_category") takes only that type's; any other value, all.
     */
    private val steps by lazy {
        listOf(
            "get_live_categories" to "live", "get_vod_categories" to "movie", "get_series_categories" to "series",
            "get_live_streams" to "live", "get_vod_streams" to "movie", "get_series" to "series"
        ).let { all -> all.filter { it.second == intent.getStringExtra("type")?.removeSuffix("_category") }.ifEmpty { all } }
    }

    var step = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_import)
        next()
    }

    /** Requests the list of the current step, or opens the dashboard once all are in. */
    fun next() {
        if (isDestroyed) return
        findViewById<ProgressBar>(R.id.progressBar)?.progress = 100 * step / steps.size
        findViewById<TextView>(R.id.tvProgress)?.text =
            getString(R.string.importing_content) + " " + (100 * step / steps.size) + "%"
        if (step >= steps.size) {
            LiveCache.cache = null
            MovieCache.cache = null
            SeriesCache.cache = null
            startActivity(
                Intent(this, DashboardActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            finish()
            return
        }
        val prefs = AppPreferences.prefs
        val username = prefs.getString("username", "") ?: ""
        val password = prefs.getString("password", "") ?: ""
        val action = steps[step].first
        try {
            val api = ApiFactory.createApi(prefs.getString("url", "") ?: "")
            if (action.endsWith("_categories")) {
                api?.getCategories(username, password, action)?.enqueue(CategoryListCallback(this, action))
            } else {
                api?.getStreams(username, password, action)?.enqueue(StreamListCallback(this, action))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onError(action)
        }
    }

    /** Saves off the main thread, then goes on with the next list. */
    private fun saveThenNext(save: (DatabaseHelper) -> Unit) {
        BackgroundTasks.execute {
            try {
                save(DatabaseHelper(this@ImportActivity))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            withContext(Dispatchers.Main) {
                step++
                next()
            }
        }
    }

    override fun onCategoriesLoaded(categories: ArrayList<CategoryModel>?, type: String) {
        val streamType = steps[step].second
        saveThenNext { database ->
            categories?.forEach { it.streamType = streamType }
            database.addCategories(categories, streamType + "_category", true)
        }
    }

    override fun onStreamsLoaded(streams: ArrayList<StreamDataModel>?, type: String) {
        val streamType = steps[step].second
        saveThenNext { database ->
            streams?.forEach { if (it.streamType.isNullOrEmpty()) it.streamType = streamType }
            database.insertStreams(streams, streamType, true)
            // Movies and series with a backdrop are kept for the home screen's banner.
            val backdrops = streams?.filter { !it.backdropPath.isNullOrEmpty() }.orEmpty()
            if (backdrops.isNotEmpty()) saveBackdrop(ArrayList(backdrops))
        }
    }

    override fun onError(type: String) {
        step++
        next()
    }
}
