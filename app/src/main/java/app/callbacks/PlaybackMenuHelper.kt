/*
 * Builds the popup menus for streams and profiles and carries out their actions: favourites,
 * playlists, deletion, external players, recording, catch-up and casting. showOptionsMenu sets
 * which items are visible from the list type, the model and saved preferences. Its click listener
 * then calls addToFavourite, removeFromFavourite, playOnCast or the dialog helpers. The cast
 * methods build MediaMetadata, turn the stream into a URL, may resolve that URL over OkHttp, and
 * post a CastLoadTask to a main-thread Handler. Favourite changes are written through
 * DatabaseHelper, reported to a FavouriteListener, and followed by resetCacheForType so the
 * in-memory list for that type is rebuilt.
 */
package app.callbacks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.cache.LiveCache
import app.cache.MovieCache
import app.cache.SeriesCache
import cast.CastStreamCallback
import cast.RedirectCallback
import com.velbevel.devplayer.activities.CatchUpActivity
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.images.WebImage
import app.dialogs.ConfirmDialog
import okhttp3.OkHttpClient
import okhttp3.Request
import app.interfaces.TextCallback
import listeners.ActionCallback
import app.interfaces.ActionListener
import listeners.FavouriteListener
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.database.ExternalPlayerDatabase
import app.database.AppPreferences
import app.database.StoreNames
import app.utils.ToastUtils

object PlaybackMenuHelper {

    /**
     * Clears the in-memory cache only for "live", "movie" or "series"; any other type, including
     * null, leaves all three caches as they are.
     */
    fun resetCacheForType(type: String?) {
        when (type) {
            "live" -> LiveCache.cache = null
            "movie" -> MovieCache.cache = null
            "series" -> SeriesCache.cache = null
        }
    }

    /**
     * Each app gets item id and order equal to its list index, so two apps get ids 0 and 1;
     * showOptionsMenu's click listener matches clicks back to apps by that index.
     */
    @JvmStatic
    fun addAppItems(popup: PopupMenu, list: ArrayList<ExternalPlayerModelClass>) {
        if (list.isNotEmpty()) {
            for (i in list.indices) {
                popup.menu.add(0, i, i, list[i].appName)
            }
        }
    }

    /**
     * Inserts just this one model into the "favourite" table; a positive inserted-row count
     * reports true with a short success toast, and zero reports false. A null model does nothing,
     * and the callback is then never called.
     */
    @JvmStatic
    fun addToFavourite(context: Context, model: StreamDataModel? , callback: FavouriteListener) {
        if (model != null) {
            val favStreamList = ArrayList<StreamDataModel>()
            favStreamList.add(model)

            val insertedRows = DatabaseHelper(context).insertStreams(favStreamList, "favourite", false)

            if (insertedRows > 0) {
                callback.onComplete(true)
                ToastUtils.show(context.getString(R.string.add_to_fav), 2000, 1)
            } else {
                callback.onComplete(false)
                ToastFactory.create(context, context.getString(R.string.error_on_adding_fav), 3000, 3).show()
            }
        }
    }

    /**
     * Clicks are handled by ItemActionMenuListener, which receives the listener as given, even
     * when it is null.
     */
    @JvmStatic
    fun showProfileEditMenu(context: Context, view: View, listener: ActionListener?) {
        val popupMenu = PopupMenu(context, view)
        popupMenu.inflate(R.menu.menu_profile_edit)
        popupMenu.setOnMenuItemClickListener(ItemActionMenuListener(listener))
        popupMenu.show()
    }
    /**
     * Live and radio streams are cast from a URL built from the saved login and fetched through
     * CastStreamCallback. Other streams are resolved through TextCallback. A null session does
     * nothing; with a session, streamModel must not be null.
     */
    @JvmStatic
    fun playOnCast(context: Context?, mCastSession: CastSession?, streamModel: StreamDataModel?) {
        mCastSession?.let { castSession ->
            val imageURL = streamModel!!.streamIcon
            val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
            movieMetadata.putString(MediaMetadata.KEY_TITLE, streamModel.name ?: "")

            if (!imageURL.isNullOrEmpty()) {
                movieMetadata.addImage(WebImage(Uri.parse(imageURL), 0, 0))
            }
            // OkHttp's enqueue callbacks run on a background thread, so this main-looper handler
            // is what the cast callbacks use to reach the UI thread.
            val handler = Handler(Looper.getMainLooper())
            
            var liveFormat: String

            if (streamModel.streamType == "live" || streamModel.streamType == "radio"){

                val client = castSession.remoteMediaClient

                // The cast format comes from AppPrefs, while the server and login come from
                // AppPreferences; ".m3u8" is the default when the key or the prefs object is
                // missing.
                liveFormat = AppPrefs.prefs?.getString("cast_live_format", ".m3u8") ?: ".m3u8"

                val url = AppPreferences.prefs?.getString("url", "") ?: ""
                val username = AppPreferences.prefs?.getString("username", "") ?: ""
                val password = AppPreferences.prefs?.getString("password", "") ?: ""

                // Example: url "U/", username "a", password "b", streamId 7 and format ".m3u8"
                // give "U/live/a/b/7.m3u8"; with an empty format they give "U/a/b/7".
                val streamId = streamModel.streamId

                // An empty format means the plain stream path without the "live/" segment
                val streamURL = if (liveFormat.isEmpty()) {
                    "$url$username/$password/$streamId"
                } else {
                    "${url}live/$username/$password/$streamId$liveFormat"
                }

                val sanitizedUrl = PlayerLauncher.sanitizeUrl(streamURL)
                Log.e("URL","stream->$streamId$liveFormat")

                // The request runs asynchronously, and CastStreamCallback receives the response
                // together with the metadata, handler and remote client. This branch shows no
                // loading dialog. An exception while building the request, such as a malformed
                // URL, is only printed, and nothing is cast.
                try {
                    val okHttpClient = OkHttpClient()
                    val request = Request.Builder()
                        .url(sanitizedUrl)
                        .build()
                    okHttpClient.newCall(request).enqueue(
                        CastStreamCallback(movieMetadata,handler,client,context)
                    )

                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            else{
                // Non-live streams use the playback URL from PlayerLauncher; a loading dialog
                // covers the time until onText runs.
                val contentURL: String = PlayerLauncher.streamUrl(streamModel)
                // Only onText dismisses this dialog, so every path below ends by calling it.
                context?.let { LoadingDialog.show(it) }
                val urlCallback = object : TextCallback {
                    override fun onText(url: String) {
                        val finalMovieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
                        LoadingDialog.dismiss()
                        // The resolved URL is used only when it is an http link
                        val finalContentURL =
                            if (url.isEmpty() || !url.startsWith("http")) contentURL
                            else url

                        val mediaInfo = MediaInfo.Builder(finalContentURL).apply {
                            setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                            setMetadata(finalMovieMetadata)
                            setContentType("video/mp4")
                            setMetadata(movieMetadata)
                        }.build()

                        // onText may run on an OkHttp thread through RedirectCallback, so the cast
                        // load is posted to the main thread.
                        handler.post(
                            CastLoadTask(
                                mediaInfo,
                                castSession,
                                context,
                                0
                            )
                        )
                    }
                }

                // With "isRedirectionCastEnable" on, the URL is requested first and
                // RedirectCallback passes the final location to onText. Otherwise the original URL
                // is cast directly.
                try {
                    // The flag is read on every call, so changing the setting affects the next
                    // cast without restarting.
                    if (AppPrefs.prefs?.getBoolean("isRedirectionCastEnable", false) == true){
                        val okHttpClient = OkHttpClient()
                        val request = Request.Builder()
                            .url(contentURL)
                            .build()
                        okHttpClient.newCall(request).enqueue(
                            RedirectCallback( urlCallback, contentURL)
                        )
                    }else{
                        // Without redirection, onText runs at once on the calling thread, and the
                        // dialog just shown is dismissed straight away.
                        urlCallback.onText(contentURL)
                    }
                }catch (e:Exception){
                    // If building the request fails, the original URL is still cast and the
                    // loading dialog is still dismissed.
                    e.printStackTrace()
                    urlCallback.onText(contentURL)
                }
            }
        }
    }

    /**
     * Casts a series episode the same way as the non-live branch of playOnCast. A null session
     * does nothing. A null seasonModel still goes on, with an empty title and no episode image.
     */
    @JvmStatic
    fun castEpisode(context:Context?, mCastSession: CastSession?,seasonModel: EpisodeSeasonModel?,moviePoster:String?){
        mCastSession?.let {
            val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
            movieMetadata.putString(MediaMetadata.KEY_TITLE, seasonModel?.title ?: "")

            // The episode image comes first and the series poster second; if both are empty, no
            // image is added.
            val imageURL = if (seasonModel?.image.isNullOrEmpty()){
                if (!moviePoster.isNullOrEmpty()){
                    moviePoster
                }else{
                    ""
                }
            }else{
                seasonModel?.image
            }

            if (!imageURL.isNullOrEmpty()) {
                movieMetadata.addImage(WebImage(Uri.parse(imageURL), 0, 0))
            }

            val contentURL: String = PlayerLauncher.episodeUrl(seasonModel)
            val handler = Handler(Looper.getMainLooper())
            // This dialog is closed only inside onText, which every path below ends up calling.
            context?.let { LoadingDialog.show(it) }
            val urlCallback = object : TextCallback {
                override fun onText(url: String) {
                    LoadingDialog.dismiss()
                    // Any non-empty resolved URL is used as it is; only an empty result falls back
                    // to contentURL.
                    val finalContentURL = url.ifEmpty { contentURL }
                    val mediaInfo = MediaInfo.Builder(finalContentURL).apply {
                        setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        setContentType("video/mp4")
                        setMetadata(movieMetadata)
                    }.build()

                    // The session captured by let is reused here, so the load targets the session
                    // that was current when the method was called.
                    handler.post(
                        CastLoadTask(
                            mediaInfo,
                            it,
                            context,
                            0
                        )
                    )
                }
            }

            try {
                if (AppPrefs.prefs?.getBoolean("isRedirectionCastEnable", false) == true){
                    val okHttpClient = OkHttpClient()
                    val request = Request.Builder()
                        .url(contentURL)
                        .build()
                    okHttpClient.newCall(request).enqueue(
                        RedirectCallback( urlCallback, contentURL)
                    )
                }else{
                    urlCallback.onText(contentURL)
                }
            }catch (e:Exception){
                e.printStackTrace()
                urlCallback.onText(contentURL)
            }
        }
    }

    /**
     * Shows the play/cast menu; StreamMenuItemClickListener receives the model, poster, name and
     * session for its clicks. Any exception while building the menu is printed, and then no menu
     * appears.
     */
    fun showPlayCastMenu(
        context: Context, view: View, model: StreamDataModel, posterUrl: String?, name: String,
        session: CastSession?
    ) {
        try {
            val popupMenu = PopupMenu(context, view)
            popupMenu.inflate(R.menu.menu_play_cast)
            popupMenu.dismiss()
            popupMenu.setOnMenuItemClickListener(
                StreamMenuItemClickListener(
                    model,
                    popupMenu,
                    context,
                    posterUrl,
                    name,
                    session
                )
            )
            popupMenu.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the options menu for one stream. Item visibility depends on the list type the menu is
     * opened from ("playlist", "favourite", recent-watch types) and on the model's stream type.
     * Clicks either launch an external player chosen by index or run the matching action.
     */
    fun showOptionsMenu(
        context: Context,
        view: View,
        model: StreamDataModel,
        type: String,
        callback: ActionCallback
    ) {
        // Starts empty and is replaced by the saved external players, except for series whose
        // login type is not "xtream code m3u".
        var list: ArrayList<ExternalPlayerModelClass>? = ArrayList()
        val popupMenu = PopupMenu(context, view)

        popupMenu.inflate(R.menu.menu_option_vls_mx_dwnld_fav)

        popupMenu.menu.findItem(R.id.add_to_playlist).isVisible = true
        // Inside a playlist, "add" gives way to "remove from playlist".
        if (type == "playlist") {
            popupMenu.menu.findItem(R.id.add_to_playlist).isVisible = false
            popupMenu.menu.findItem(R.id.remove_from_playlist).isVisible = true
        }

        // In the favourites list the item is taken as already favourited without a database check;
        // elsewhere DatabaseHelper.isInTable decides which of the two items shows.
        if (type == "favourite") {
            popupMenu.menu.findItem(R.id.unfavorite).isVisible = true
            popupMenu.menu.findItem(R.id.favoirte).isVisible = false
        } else {
            if (DatabaseHelper(context).isInTable(model, "favourite")) {
                popupMenu.menu.findItem(R.id.unfavorite).isVisible = true
                popupMenu.menu.findItem(R.id.favoirte).isVisible = false
            } else {
                popupMenu.menu.findItem(R.id.unfavorite).isVisible = false
                popupMenu.menu.findItem(R.id.favoirte).isVisible = true
            }
        }
        // Delete is shown for the recent-watch lists and for models whose categoryId is "-4"; a
        // null categoryId counts as "".
        if (type == "recent_watch_movie" || type == "recent_watch_series") {
            popupMenu.menu.findItem(R.id.delete).isVisible = true
        } else {
            if ((model.categoryId ?: "") == "-4") {
                popupMenu.menu.findItem(R.id.delete).isVisible = true
            }
        }

        // The session is looked up only for non-series streams, and the cast item shows only while
        // that session is connected. On any exception the item keeps its inflated visibility and
        // mCastSession stays null.
        var mCastSession: CastSession? = null
        try {
            if (model.streamType != "series") {
                mCastSession = CastContext.getSharedInstance(context).sessionManager.currentCastSession
                popupMenu.menu.findItem(R.id.play_with_cast).isVisible =
                    mCastSession?.isConnected == true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("df", "" + e)
        }

        // Series get external-player items only for the m3u login type, with "xtream code api" as
        // the default. Live streams also show recording, and every other type hides it.
        if (model.streamType == "series") {
            val loginType =
                AppPrefs.prefs?.getString("login_type", "xtream code api") ?: "xtream code api"
            if (loginType == "xtream code m3u") {
                list = ExternalPlayerDatabase(context).all
                addAppItems(popupMenu, list!!)
            }
        } else if (model.streamType == "live") {
            list = ExternalPlayerDatabase(context).all
            addAppItems(popupMenu, list!!)
            popupMenu.menu.findItem(R.id.recording).isVisible = true
        } else {
            list = ExternalPlayerDatabase(context).all
            addAppItems(popupMenu, list!!)
            popupMenu.menu.findItem(R.id.recording).isVisible = false
        }

        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                try {
                    // Item ids below the list size belong to the external player entries
                    if (!list.isNullOrEmpty()) {
                        list!!.forEachIndexed { index, externalPlayerModelClass ->
                            if (item.itemId == index) {
                                val intent =
                                    Intent(context, PlayExternalPlayerActivity::class.java)
                                intent.putExtra("url", PlayerLauncher.streamUrl(model))
                                intent.putExtra("app_name", externalPlayerModelClass.appName)
                                intent.putExtra("package_name", externalPlayerModelClass.packageName)
                                // The external player starts only when AppUtils.isAllowed() is
                                // true and the "isActive" pref is true, which is also the default
                                // when the pref or prefs object is missing.
                                if (AppUtils.isAllowed() && (AppPrefs.prefs?.getBoolean("isActive", true) ?: true) == true) {
                                    context.startActivity(intent)
                                }
                                // This leaves only the current lambda call. The remaining entries
                                // are still compared, and the when below still runs for the same
                                // item id.
                                return@forEachIndexed
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                when (item.itemId) {
                    // Both favourite actions send their result through FavouriteChangeListener and
                    // then clear the cache for this stream type.
                    R.id.favoirte -> {
                        addToFavourite(context, model, FavouriteChangeListener(callback))
                        resetCacheForType(model.streamType)

                        popupMenu.dismiss()
                    }

                    R.id.unfavorite -> {
                        removeFromFavourite(context, model, "favourite", FavouriteChangeListener(callback))
                        resetCacheForType(model.streamType)

                        popupMenu.dismiss()
                    }

                    R.id.play_with_vlc -> {
                        if (AppUtils.isAllowed() && (AppPrefs.prefs?.getBoolean("isActive", true) ?: true) == true) {
                            PlayerLauncher.openInPlayer(context, PlayerLauncher.streamUrl(model), "vlc")
                        }

                        popupMenu.dismiss()
                    }

                    R.id.play_with_mx -> {
                        if (AppUtils.isAllowed() && (AppPrefs.prefs?.getBoolean("isActive", true) ?: true) == true) {
                            PlayerLauncher.openInPlayer(context, PlayerLauncher.streamUrl(model), "mx")
                        }

                        popupMenu.dismiss()
                    }

                    // DeleteAction receives the list type, so recent-watch series are deleted by
                    // seriesId and other kinds by streamId.
                    R.id.delete -> {
                        ConfirmDialog.show(context, DeleteAction(type,context,model,callback))
                    }

                    R.id.remove_from_playlist -> {
                        // FavouriteCallback turns the removal result into callback.onRemoved.
                        DialogHelper.showConfirmationDialog(context, null, null, RemoveFromPlaylistAction(context,model, FavouriteCallback(callback)))
                    }

                    R.id.add_to_playlist -> {
                        callback.onAddToPlaylist()
                        popupMenu.dismiss()
                    }

                    R.id.play_with_cast -> {
                        // Uses the session found when the menu was built; if it was null,
                        // playOnCast does nothing.
                        playOnCast(context, mCastSession,model)
                    }

                    R.id.recording -> {
                        if (ThemeApplier.canRecord(context)) {
                            // A saved status of "processing" blocks a second recording; any other
                            // value, including a missing one, opens the recording dialog.
                            val status = AppPrefs.prefs?.getString("recording_current_status","") ?: ""

                            if (status == "processing"){
                                ToastUtils.show(
                                    "Recording is already in progress",
                                    3000,
                                    3
                                )
                            }else{
                                DialogHelper.showRecordingDialog(context,model)
                            }
                        }
                    }
                    R.id.catchup ->{
                        // Catch-up is opened with this stream's id as the "stream_id" extra.
                        context.startActivity(Intent(context,CatchUpActivity::class.java).putExtra(
                            "stream_id",model.streamId
                        ))
                    }
                }

                // Returning false reports the click as not consumed to PopupMenu.
                return false
            }

        })

        popupMenu.show()
    }

    /**
     * Deletes this stream for the current user from the table mapped from type, such as
     * "favourite" or "playlist", then shows a toast that depends on the type and informs the
     * callback. A null model does nothing.
     */
    @JvmStatic
    fun removeFromFavourite(context: Context, model: StreamDataModel? , type: String, callback: FavouriteListener) {
        if (model != null) {
            // Series rows are matched on series_id with the seriesId, and all other streams on
            // stream_id with the streamId.
            val id = if (model.streamType == "series") model.seriesId else model.streamId

            val databaseHandler = DatabaseHelper(context)
            var removedRows = 0

            try {
                // The writable database is stored on the helper so that the finally block can
                // close it, even after an exception.
                databaseHandler.database = databaseHandler.writableDatabase
                val tableName = StoreNames.tableName(type)
                val row = if (model.streamType == "series") {
                    "series_id"
                } else {
                    "stream_id"
                }

                databaseHandler.database?.let { db ->
                    val userID = AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
                    removedRows = db.delete(tableName!!, "$row=? AND userid=?", arrayOf(id.toString(), userID))
                }
            } catch (e: Exception) {
                // Any exception leaves removedRows at 0, so the error toast path below runs.
                e.printStackTrace()
            } finally {
                databaseHandler.database?.close()
            }

            // The toast text depends on whether the removal was from a playlist or from
            // favourites.
            if (removedRows > 0){
                if (type == "playlist"){
                    ToastUtils.show(context.getString(R.string.remove_from_playlist), 2000, 1)
                }else{
                    ToastUtils.show(context.getString(R.string.remove_from_fav), 2000, 1)
                }
                callback.onComplete(false)
            }else{
                if (type == "playlist"){
                    ToastUtils.show(context.getString(R.string.error_add_playlist_data), 3000, 3)
                }else{
                    ToastUtils.show(context.getString(R.string.error_on_remove_tofav), 3000, 3)
                }
                callback.onComplete(true)
            }
        }
    }
}
