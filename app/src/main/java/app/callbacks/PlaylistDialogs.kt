package app.callbacks

import adapters.FavouriteClickListener
import adapters.PlaylistAdapter
import android.app.Dialog
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.AppPrefs
import app.database.DatabaseHelper
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import app.interfaces.EmptyCallback
import kotlin.jvm.internal.Ref
import app.util.GridHelper
import app.utils.ToastUtils

/**
 * PlaylistDialogs provides static helper methods to show playlist-related dialogs.
 * Each method encapsulates the creation, configuration, and event listening for a specific dialog.
 */
object PlaylistDialogs {

    /**
     * Shows the "Create New Playlist" dialog.
     *
     * @param context  The context used to create the dialog.
     * @param model    The StreamDataModel to associate with the new playlist.
     * @param callback Callback passed on to the create button listener.
     */
    @JvmStatic
    fun showCreatePlaylistDialog(context: Context, model: StreamDataModel, callback: EmptyCallback) {
        // Track selected content type from spinner (movie, series, live)
        val streamType = Ref.ObjectRef<String?>().apply {
            // The Ref lets the spinner listener and the create listener share one mutable value.
            // It starts as the model's type and is overwritten by each spinner choice.
            element = model.streamType
        }

        val dialogPlaylist = Dialog(context)
        dialogPlaylist.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogPlaylist.setContentView(R.layout.create_new_playlist_alertbox)

        // All setup, including show(), runs only if the dialog has a window; otherwise nothing
        // appears.
        dialogPlaylist.window?.let { window ->
            // View holders
            val btnCreate: Button = dialogPlaylist.findViewById(R.id.btn_create)
            val btnCancel: Button = dialogPlaylist.findViewById(R.id.btn_cancel)
            val playlistSpinner: Spinner = dialogPlaylist.findViewById(R.id.spinner)
            val etPlaylistName: EditText = dialogPlaylist.findViewById(R.id.et_create_playlist)

            // Set up spinner adapter and initial selection
            val types = ArrayList<String>()
            // Order matters: positions 0, 1, 2 must stay movie, series, live to match the two
            // mappings below.
            types.add(context.getString(R.string.movies))
            types.add(context.getString(R.string.series))
            types.add(context.getString(R.string.live))
            val adapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, types)
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
            playlistSpinner.adapter = adapter

            // Default selection based on initial model type
            when (streamType.element) {
                "movie" -> playlistSpinner.setSelection(0)
                "series" -> playlistSpinner.setSelection(1)
                "live" -> playlistSpinner.setSelection(2)
            }

            // Update type when user selects a new item
            playlistSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Any position outside 0–2 falls back to "movie".
                    streamType.element = when (position) {
                        0 -> "movie"
                        1 -> "series"
                        2 -> "live"
                        else -> "movie"
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

            // Cancel button dismisses the dialog
            btnCancel.setOnClickListener(DismissDialogClickListener(dialogPlaylist, 4))

            // Create button logic
            btnCreate.setOnClickListener(
                PlaylistCreateClickListener(etPlaylistName, context, dialogPlaylist, model, streamType, callback)
            )

            // Add focus handling to the buttons
            btnCreate.onFocusChangeListener = ButtonFocusListener(btnCreate, context)
            btnCancel.onFocusChangeListener = ButtonFocusListener(btnCancel, context)

            // A transparent window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogPlaylist.show()
        }
    }

    /**
     * Shows the "Add To Playlist" dialog when user adds an item to a playlist.
     *
     * @param context      The context used to create the dialog.
     * @param streamModel  The model being added to the playlist.
     * @param callback     Optional callback invoked after a playlist is picked.
     */
    @JvmStatic
    fun showAddToPlaylistDialog(context: Context, streamModel: StreamDataModel, callback: EmptyCallback?) {
        val dialog = Dialog(context)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.fragment_playlist_dialog)

        dialog.window?.let { window ->
            val playlistRecyclerView = dialog.findViewById<RecyclerView?>(R.id.playlist_recyclerView)
            val tvNewPlaylist = dialog.findViewById<TextView?>(R.id.tv_new_playlist)
            val ivCreate = dialog.findViewById<ImageView?>(R.id.iv_create_playlist)

            // Configure the recycler view layout
            playlistRecyclerView?.let {
                GridHelper.applyLayoutManager(1, false, it)
            }

            // Listen to "Create New Playlist" label or icon tap
            tvNewPlaylist?.setOnClickListener(DialogHideClickListener(dialog, context, streamModel, callback))
            ivCreate?.setOnClickListener(FavouriteClickListener(dialog, context, streamModel, callback))

            // Load the list of playlists
            val dataBaseHelper = DatabaseHelper(context)
            val categoriesList = dataBaseHelper.queryCategories("playlist_category", streamModel.streamType, true)

            // Set up adapter and handle item selection
            val adapter = PlaylistAdapter(context, categoriesList, object : PlaylistAdapter.OnItemClickListener {
                override fun onItemClick(category: CategoryModel) {
                    // The passed model is changed in place, so the caller's object keeps the
                    // chosen playlist's category after the dialog closes.
                    streamModel.categoryName = category.categoryName
                    streamModel.categoryId = category.categoryId

                    var isExist = false
                    val dataBaseHelper = DatabaseHelper(context)
                    var cursorData: Cursor? = null

                    try {
                        // 1. Build query based on stream type
                        val userId = AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
                        // Duplicates are checked per user and playlist. Series are matched by
                        // series_id, except under the "xtream code m3u" login type, where they
                        // match by stream_id like movies and live. LIMIT 1 is enough because only
                        // existence matters.
                        val (query, selectionArgs) = when {
                            streamModel.streamType == "series" &&
                                    (AppPrefs.prefs?.getString("login_type", "xtream code api")
                                        ?: "xtream code api") == "xtream code m3u" ->
                                "SELECT * FROM table_playlist_stream WHERE stream_id=? " +
                                        "AND userid=? AND " +
                                        "playlist_category_id=?  LIMIT 1" to
                                        arrayOf("${streamModel.streamId}", userId, "${category.categoryId}")

                            streamModel.streamType == "series" ->
                                "SELECT * FROM table_playlist_stream WHERE series_id=? " +
                                        "AND userid=? AND " +
                                        "playlist_category_id=? LIMIT 1" to
                                        arrayOf("${streamModel.seriesId}", userId, "${category.categoryId}")

                            else ->
                                "SELECT * FROM table_playlist_stream WHERE stream_id=? " +
                                        "AND userid=? AND " +
                                        "playlist_category_id=? LIMIT 1" to
                                        arrayOf("${streamModel.streamId}", userId, "${category.categoryId}")
                        }

                        // 2. Perform query to check if already exists
                        dataBaseHelper.database = dataBaseHelper.readableDatabase
                        cursorData = dataBaseHelper.database?.rawQuery(query, selectionArgs)
                        cursorData?.moveToFirst()

                        // A null cursor counts as zero rows, i.e. not yet added.
                        isExist = cursorData?.count ?: 0 > 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any query error is treated as already present, so nothing is inserted.
                        isExist = true
                    } finally {
                        // Cursor and database are closed even after an error. The insert below
                        // uses a new helper.
                        cursorData?.close()
                        dataBaseHelper.database?.close()
                    }

                    // 3. If not already added, insert and show toast
                    if (!isExist) {
                        val streamDataModelList = arrayListOf<StreamDataModel>()
                        streamDataModelList.add(streamModel)

                        val insertedRows = DatabaseHelper(context).insertStreams(
                            streamDataModelList,
                            "playlist",
                            false
                        )

                        // The success toast appears only when the insert returns a positive value.
                        // Otherwise no message is shown, but the dialog still closes.
                        if (insertedRows > 0) {
                            ToastUtils.show(context.getString(R.string.added_to_playlist), 2000, 1)
                        }
                    } else {
                        ToastUtils.show(context.getString(R.string.already_added), 3000, 3)
                    }

                    // 4. Dismiss dialog and trigger callback
                    dialog.dismiss()
                    // Runs after dismiss in every case, including duplicates and failed inserts.
                    callback?.onComplete()
                }
            })

            playlistRecyclerView?.adapter = adapter
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }

    /** Reopens the chooser once a new playlist is made (same as showAddToPlaylistDialog). */
    @JvmStatic
    fun showPlaylistChooserDialog(context: Context, streamModel: StreamDataModel, callback: EmptyCallback?) =
        showAddToPlaylistDialog(context, streamModel, callback)

    /** A stream's "add to playlist" (same as showAddToPlaylistDialog). */
    @JvmStatic
    fun showStreamOptions(context: Context, streamModel: StreamDataModel, callback: EmptyCallback?) =
        showAddToPlaylistDialog(context, streamModel, callback)
}
