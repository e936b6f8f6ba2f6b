package com.velbevel.devplayer.activities

import adapters.EpgAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ApiFactory
import app.callbacks.ApiService
import app.callbacks.AppUtils
import app.callbacks.EpgRedirectCallback
import app.callbacks.PlayerLauncher
import app.callbacks.M3uPlaylistLoader
import app.callbacks.ThemeApplier
import app.database.AppPreferences
import app.database.AppPrefs
import app.listeners.BaseFullscreenActivity
import app.listeners.CatchUpEpgListener
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R

/**
 * The catch-up of a channel (extra "stream_id"): the panel's programme table for it
 * (get_simple_data_table), of which the past programmes the panel keeps are listed. A tap plays
 * one from the panel's archive; a long press offers the other players.
 */
class CatchUpActivity : BaseFullscreenActivity(), CatchUpEpgListener, EpgAdapter.OnEpgClickListener {

    var streamId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_catch_up)
        // An M3U login's stream id is the stream's URL: the panel's id is its last segment.
        streamId = intent.getStringExtra("stream_id")?.let { if (AppUtils.isXtreamLogin()) it else M3uPlaylistLoader.extractStreamId(it) } ?: ""
        findCachedViewById(R.id.ivBack)?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        (findCachedViewById(R.id.recyclerView) as RecyclerView?)?.layoutManager = LinearLayoutManager(this)
        loadListings()
    }

    fun loadListings() {
        val prefs = AppPreferences.preferences
        try {
            // An M3U login's url is its playlist's: the panel is at the playlist's base.
            val url = prefs?.getString("url", "") ?: ""
            ApiFactory.createClient(if (AppUtils.isXtreamLogin()) url else M3uPlaylistLoader.extractBaseUrl(url)).create(ApiService::class.java)
                .getSimpleDataTable(
                    prefs?.getString("username", "") ?: "",
                    prefs?.getString("password", "") ?: "",
                    "get_simple_data_table",
                    streamId
                )?.enqueue(EpgRedirectCallback(this, streamId))
        } catch (e: Exception) {
            e.printStackTrace()
            onError()
        }
    }

    override fun onEpgLoaded(epgModel: SingleEPGModel?) {
        val archive = ArrayList(epgModel?.epgListings?.filter { it.hasArchive == 1 } ?: emptyList())
        runOnUiThread {
            findCachedViewById(R.id.progress)?.visibility = View.GONE
            findCachedViewById(R.id.tv_no_program)?.visibility = if (archive.isEmpty()) View.VISIBLE else View.GONE
            (findCachedViewById(R.id.recyclerView) as RecyclerView?)?.adapter = EpgAdapter(this, archive, streamId, this)
        }
    }

    override fun onError() {
        runOnUiThread {
            findCachedViewById(R.id.progress)?.visibility = View.GONE
            findCachedViewById(R.id.tv_no_program)?.visibility = View.VISIBLE
        }
    }

    /** Plays the programme from the panel's archive, when the account may play. */
    override fun onEpgClick(listing: EpgListing) {
        if (!AppUtils.canPlay() || AppPrefs.preferences?.getBoolean("isActive", true) == false) return
        val url = PlayerLauncher.getEpgUrl(listing, streamId)
        if (url.isEmpty()) return
        val model = StreamDataModel().apply {
            streamId = this@CatchUpActivity.streamId
            name = AppUtils.formatTitle(listing.title ?: "")
            streamType = "tv_archive"
        }
        PlayerLauncher.createIntent(this, model, url, "tv_archive")
    }
}
