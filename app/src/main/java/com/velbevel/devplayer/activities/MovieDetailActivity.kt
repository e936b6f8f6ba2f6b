/*
 * Builds a detail screen for one stream taken from the launching intent, with its name, favourite
 * heart, backdrop pager, a row of related streams read from the local database, and details
 * requested from the server. onCreate must fill streamModel, contentType and categoryId before it
 * calls loadMovieDetails, because that method uses all three for the database query, the adapter
 * and the remote call. The server reply is handled by VodInfoCallback, which is given a
 * MovieDetailCallback bound to this activity. onClick routes each tap to a panel toggle, a dialog,
 * the player chooser, the trailer screen or the download confirmation. A download then moves
 * through checkStoragePermission, onRequestPermissionsResult and onActivityResult before
 * startDownload queues it with DownloadManager.
 */
package com.velbevel.devplayer.activities

import app.util.GridHelper
import app.utils.ToastUtils
import app.callbacks.ApiFactory
import app.callbacks.AppUtils
import app.callbacks.VodInfoCallback
import app.callbacks.PlaybackMenuHelper
import app.callbacks.ApiService
import app.callbacks.PlayerLauncher
import app.callbacks.PlaylistDialogs
import app.callbacks.ThemeApplier
import app.database.AppPrefs
import app.database.AppPreferences
import app.database.DatabaseHelper
import app.listeners.BaseFullscreenActivity
import app.listeners.DialogClickListener
import app.listeners.EmptyStreamSelectionListener
import app.listeners.FavouriteHeartListener
import app.listeners.FavouriteHeartUpdater
import app.listeners.InstallPlayerClickListener
import app.listeners.MovieDetailCallback
import app.listeners.PermissionCancelListener
import adapters.ImagePagerAdapter
import adapters.StreamAdapter
import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import com.flaviofaria.kenburnsview.KenBurnsView
import java.io.File
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import transformers.BannerPageTransformer
import ru.tinkoff.scrollingpagerindicator.ViewPagerAttacher

class MovieDetailActivity : BaseFullscreenActivity(), View.OnClickListener {

    /**
     * Filled from the "model" parcelable extra in onCreate. When it is null, loadMovieDetails
     * sends no server request, and the play and playlist taps return early.
     */
    var streamModel: StreamDataModel? = null
    /**
     * Falls back to "movie" when the "type" extra is absent. The value "playlist" makes onCreate
     * read the category from playlistCategoryId instead of categoryId.
     */
    private var contentType: String = ""
    /**
     * Settled in onCreate and then passed to the related-stream query, the adapter and the player
     * chooser. It can end up null when the model or its category field is null.
     */
    private var categoryId: String? = null
    /**
     * loadMovieDetails clears this list and adds at most the backdrop path. showNextBanner reads
     * its size to decide whether a next page exists.
     */
    var bannerUrls = ArrayList<String>()
    /**
     * Read from the favourite table in loadMovieDetails and reset to false on back. The heart tap
     * uses it to choose between adding and removing.
     */
    var isFavourite: Boolean = false
    private var downloadFile: File? = null
    /**
     * The directory the download is written into, chosen in startDownload. It keeps its last value
     * when none of the directory steps there succeed.
     */
    private var downloadPath: String = ""
    private var relatedMovies: ArrayList<StreamDataModel>? = null
    /**
     * Mirrors the visibility of ll_detail. It starts false because onCreate hides that panel.
     */
    private var isDetailVisible = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to run before setContentView, because the framework refuses
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //This method is to set full screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        updateTransparentStatusNavBar()
        setContentView(R.layout.activity_movie_new_detail)
        findViewById<RelativeLayout>(R.id.rl_shadow)?.background = ThemeApplier.getShadowDrawable(this)

        Handler(Looper.getMainLooper())

        intent.also { intent ->
            intent.action
            // Each extra is read with a fallback, so a bare intent still gives a usable
            // contentType. streamModel stays null in that case.
            contentType = intent.extras?.getString("type") ?: "movie"
            streamModel = intent.extras?.getParcelable("model")
            categoryId = intent.getStringExtra("category_id")

            categoryId = categoryId ?: "-1"
            // Example: with no "category_id" extra the value becomes "-1", which is not "-3", so
            // the model's own category replaces it (playlistCategoryId when contentType is
            // "playlist"). Only an explicit "-3" passes through unchanged.
            categoryId = when (categoryId) {
                "-3" -> categoryId
                else -> if (contentType == "playlist") {
                    streamModel?.playlistCategoryId
                } else {
                    streamModel?.categoryId
                }
            }
        }

        // Runs only after the intent block above, because it reads the three fields that block
        // sets.
        loadMovieDetails()

        // Starts hidden so the screen matches isDetailVisible = false. The first tap on ll_info or
        // rl_movie_name reveals it.
        findViewById<RelativeLayout>(R.id.ll_detail)?.visibility = View.GONE

        //click listener.
        findViewById<RelativeLayout>(R.id.rl_movie_name)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_info)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_add_playlist)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_play)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_videolayout)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_download)?.setOnClickListener(this)
        findViewById<KenBurnsView>(R.id.ivBackdrop)?.setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_play)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_watch_tailler)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_heart_favourite)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_shadow)?.background = ThemeApplier.getShadowDrawable(this)
    }

    /**
     * On configuration change.
     *
     * @param newConfig newConfig
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Called only when the activity handles the configuration change itself rather than being
        // recreated, and it passes the current orientation on each time.
        AppUtils.applyOrientation(resources.configuration.orientation, this)
    }


    /**
     * Sets up local state first (name, heart and related row), then the backdrop pager, and last
     * queues an asynchronous detail request. It shows the main spinner and hides ll_inner_detail
     * but never reverses that itself; showNoDetailFound is the method in this class that does.
     */
    fun loadMovieDetails() {
        findViewById<ImageView>(R.id.iv_play)?.isFocusable = true
        findViewById<ImageView>(R.id.iv_play)?.requestFocus()
        findViewById<ImageView>(R.id.iv_play)?.requestFocusFromTouch()
        findViewById<TextView>(R.id.tv_movie_name)?.text = streamModel?.name ?: ""
        isFavourite = DatabaseHelper(this).isInTable(streamModel, "favourite")

        AppUtils.setFavouriteHeart(
            findViewById(R.id.iv_favourite_heart), isFavourite
        )

        findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_inner_detail)?.visibility = View.GONE

        // Focus ends with the last view that requests it, so ivBack takes it here over iv_play.
        // onResume later moves it on to ll_play.
        findViewById<ImageView>(R.id.ivBack)?.isFocusable = true
        findViewById<ImageView>(R.id.ivBack)?.requestFocus()
        findViewById<ImageView>(R.id.ivBack)?.requestFocusFromTouch()

        findViewById<ProgressBar>(R.id.progress_relatedVideos)?.visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.recyclerView)?.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(false)

        // The related row comes from the local database, keyed by categoryId and contentType, and
        // not from the server.
        relatedMovies = DatabaseHelper(this).getStreamsByCategory(
            categoryId, contentType, 15, "movie",
        )
        if (relatedMovies?.isNotEmpty() == true) {

            // Drops the stream being shown so it does not appear as related to itself. find
            // returns only the first match, so only one copy is removed.
            val shownMovie = relatedMovies?.find { it.streamId == streamModel!!.streamId }
            if (shownMovie != null) {
                relatedMovies?.remove(shownMovie)
            }
        }

        // Checked again because the removal can empty the list. Example: one result equal to the
        // current stream leaves zero, and the else branch shows the no-related text.
        if (relatedMovies?.isNotEmpty() == true) {
            findViewById<ProgressBar>(R.id.progress_relatedVideos)?.visibility =
                View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_no_related_movies_found)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)?.let {
                GridHelper.applyLayoutManager(
                    0,
                    false, it
                )
            }
            findViewById<TextView>(R.id.tv_related_movies)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter =
                StreamAdapter(
                    relatedMovies!!,
                    this, contentType, categoryId, false, EmptyStreamSelectionListener()
                )
        } else {
            findViewById<RelativeLayout>(R.id.ll_relatedVideos)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_related_movies)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_no_related_movies_found)?.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progress_relatedVideos)?.visibility =
                View.GONE
        }

        // Cleared first so a repeated call does not stack URLs. Without a backdrop path the pager
        // is never set up and keeps no adapter.
        bannerUrls.clear()
        if (!streamModel?.backdropPath.isNullOrEmpty()) {
            bannerUrls.add(streamModel?.backdropPath!!)

            setupBannerPager()
        }

        if (streamModel != null) {
            // The server URL and the credentials below fall back to empty strings when the
            // preferences are missing.
            val serverUrl = AppPreferences.preferences?.getString("url", "") ?: ""

            val callback = MovieDetailCallback(this)
            // Any exception while building or queuing the request is routed to
            // callback.onError("movie") rather than escaping onCreate.
            try {
                val api = ApiFactory.createClient(serverUrl).create(
                        ApiService::class.java
                    )

                val call = api.getVodInfo(
                    AppPreferences.preferences?.getString("username", "") ?: "",
                    AppPreferences.preferences?.getString("password", "") ?: "",
                    "get_vod_info",
                    streamModel!!.streamId
                )
                // When getVodInfo returns null, nothing is queued and the callback is not told.
                call?.enqueue(
                    VodInfoCallback(
                        streamModel!!,
                        callback, "movie"
                    )
                )

            } catch (e: Exception) {
                callback.onError("movie")
            }
        }
    }


    override fun onClick(view: View) {
        when (view.id) {
            // Both views toggle the same panel, and each tap flips isDetailVisible and the
            // visibility together.
            R.id.ll_info, R.id.rl_movie_name -> {
                if (!isDetailVisible) {
                    isDetailVisible = true
                    findViewById<RelativeLayout>(R.id.ll_detail)?.visibility = View.VISIBLE
                } else {
                    isDetailVisible = false
                    findViewById<RelativeLayout>(R.id.ll_detail)?.visibility = View.GONE
                }
            }

            R.id.ll_add_playlist -> {

                streamModel ?: return
                PlaylistDialogs.showAddToPlaylistDialog(this, streamModel!!, app.ui.StreamActionListener.NoOpCallback())
            }

            // All three play targets open the same player chooser, anchored to ll_play whichever
            // view was tapped.
            R.id.iv_play, R.id.ll_play, R.id.rl_videolayout -> {
                streamModel ?: return
                // The tap is ignored whenever AppUtils.isAllowed() reports false.
                if (!AppUtils.isAllowed()) return
                // Defaults to true when the key or the preferences object is missing. When it is
                // false, the tap does nothing.
                if (AppPrefs.preferences?.getBoolean(
                        "isActive", true
                    ) ?: true
                ) {
                    PlayerLauncher.showPlayerOptions(
                        this,
                        findViewById(R.id.ll_play), streamModel!!, categoryId, contentType
                    )
                }
            }

            R.id.ivBack -> {
                onBackPressed()
            }

            R.id.ll_heart_favourite -> {
                // The branch depends on isFavourite as last loaded, and this method does not flip
                // the flag itself.
                if (!isFavourite) {
                    //if not a favourite yet, add movie to Favourite
                    PlaybackMenuHelper.addToFavourite(
                        this,
                        streamModel,
                        FavouriteHeartListener(this)
                    )
                } else {
                    //if already a favourite, remove movie from Favourite
                    PlaybackMenuHelper.removeFromFavourite(
                        this, streamModel, "favourite",
                        FavouriteHeartUpdater(this)
                    )
                }
            }

            R.id.ll_download -> {
                // Only asks for confirmation. The positive button is handed to DialogClickListener
                // with this activity and the code 1.
                AlertDialog.Builder(this, R.style.AlertDialogCustom)
                    .setCancelable(true).setTitle("Download")
                    .setMessage("Do you want to download ${streamModel?.name ?: ""}  movie")
                    .setNegativeButton("No", PermissionCancelListener)
                    .setPositiveButton("yes", DialogClickListener(this, 1))
                    .show()
            }

            R.id.ll_watch_tailler -> {
                val trailerUrl = streamModel?.youtubeTrailer
                // A null or empty youtubeTrailer shows a toast instead of opening the player
                // screen.
                if (!trailerUrl.isNullOrEmpty()) {
                    val youtubeIntent =
                        Intent(this, YouTubePlayerActivity::class.java).apply {
                            this.putExtra("youtube_trailer", trailerUrl)
                        }
                    startActivity(youtubeIntent)
                } else {
                    ToastUtils.show(getString(R.string.no_trailer_error), 3000, 3)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first one after onCreate, so ll_play ends up focused
        // over the views focused earlier.
        findViewById<LinearLayout>(R.id.ll_play)?.isFocusable = true
        findViewById<LinearLayout>(R.id.ll_play)?.requestFocus()
        findViewById<LinearLayout>(R.id.ll_play)?.requestFocusFromTouch()

        loadBannerAd(findViewById<RelativeLayout>(R.id.rl_ads))
    }

    /**
     * Runtime permission checks exist only from API 23 (M). Earlier versions grant at install
     * time, so the download starts directly.
     * From API 33 (T) the storage permissions are never granted, and DownloadManager needs none to
     * write the download, so it starts directly there too.
     */
    fun checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {
                startDownload()
            } else {
                // Request code 101 links this request to the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    101
                )
            }
        } else {
            startDownload()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101) {
            // Only the first result, WRITE_EXTERNAL_STORAGE, is checked. If write is granted and
            // read is denied, the download still starts.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload()
            } else {
                // shouldShowRequestPermissionRationale returns false after a denial the system
                // will not ask about again, and only that case shows this dialog. A plain denial
                // shows nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(
                        permissions[0]
                    )
                ) {
                    AlertDialog.Builder(this).setCancelable(true).setTitle("Download")
                        .setMessage("Do you want to download ${streamModel?.name ?: ""}  movie")
                        .setNegativeButton("cancel", PermissionCancelListener)
                        .setPositiveButton("Grant", InstallPlayerClickListener(this, 1))
                        .show()
                }
            }
        }
    }

    private fun startDownload() {

        // The path is chosen in order, with later steps overriding earlier ones: the public
        // Downloads folder if it exists, then K4, then K4/Downloads. Example: when K4 and
        // K4/Downloads both exist, the file goes into K4/Downloads. When creating K4 fails, the
        // public folder stays chosen.
        val mediaFile =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath)
        if (mediaFile.exists()) {
            downloadPath = mediaFile.absolutePath
        }
        val appDirectory = File(Environment.getExternalStorageDirectory(), "K4")
        if (!appDirectory.exists()) {
            if (appDirectory.mkdirs()) {
                downloadPath = appDirectory.absolutePath
                downloadFile = File(
                    "${Environment.getExternalStorageDirectory()}/K4",
                    "Downloads"
                )
                if (!downloadFile!!.exists()) {
                    if (downloadFile!!.mkdirs()) {
                        downloadPath = downloadFile!!.absolutePath
                    }
                } else downloadPath = downloadFile!!.absolutePath
            }
        } else {
            downloadPath = appDirectory.absolutePath
            downloadFile = File("${Environment.getExternalStorageDirectory()}/K4", "Downloads")
            if (!downloadFile!!.exists()) {
                if (downloadFile!!.mkdirs()) {
                    downloadPath = downloadFile!!.absolutePath
                }
            } else downloadPath = downloadFile!!.absolutePath
        }

        val downloadUrl = PlayerLauncher.getStreamUrl(streamModel)

        try {
            val mgr = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            val downloadUri = Uri.parse(downloadUrl)
            val request = DownloadManager.Request(downloadUri)
            // The system notification is shown while the download runs and stays after it
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The file name is the trimmed stream name, a dot, then containerExtension. A name of
            // " Film " with "mp4" gives "Film.mp4".
            request.setDestinationUri(Uri.fromFile(File(
                downloadPath,
                (streamModel!!.name ?: "").trim().plus(".").plus(streamModel!!.containerExtension)))
            )
            mgr.enqueue(request)
        } catch (e: Exception) {
            Toast.makeText(
                this, "Error : Sorry we can't Download this video", Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * show a No detail found message
     */
    fun showNoDetailFound() {
        // Swaps the spinner and the detail block for the no-detail text. These are the same two
        // views loadMovieDetails set to loading.
        findViewById<TextView>(R.id.tv_no_Detail_found)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_inner_detail)?.visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
    }

    /**
     * Binds bannerUrls to an ImagePagerAdapter and attaches the dot indicator to the pager. Any
     * exception is printed and leaves the pager as it was.
     */
    fun setupBannerPager() {

        try {
            val viewPager = findViewById<ViewPager>(R.id.viewPager)
            if (viewPager != null) {
                val transformer = BannerPageTransformer()
                val bannerAdapter = ImagePagerAdapter(
                    this, bannerUrls, streamModel?.backdropPath
                )

                viewPager.adapter = bannerAdapter
                // Sets the page transformer, drawing pages in reverse order
                viewPager.setPageTransformer(true, transformer)
                findViewById<ScrollingPagerIndicator>(R.id.indicator)?.attachToPager(
                    viewPager, ViewPagerAttacher()
                )

                // Refreshes the pager after the indicator is attached.
                viewPager.adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showNextBanner(currentIndex: Int) {
        try {
            if (bannerUrls.isNotEmpty()) {
                // There is no wrap-around. Example: with one URL, index 0 is the last page, so it
                // is only logged. With three URLs, index 1 scrolls smoothly to page 2.
                if (currentIndex == bannerUrls.size - 1) {
                    Log.i(
                        "MovieDetailActivity",
                        currentIndex.toString()
                    )
                } else {
                    val nextIndex = currentIndex + 1
                    if (nextIndex < bannerUrls.size) {
                        val viewPager = findViewById<ViewPager>(R.id.viewPager)
                        viewPager?.setCurrentItem(nextIndex, true)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result carrying request code 101 runs the permission check again, which starts the
        // download if both permissions are now granted, or asks for them again.
        if (requestCode == 101) {
            checkStoragePermission()
        }
    }

    override fun onBackPressed() {
        // Resets both flags, then hands the event to the dispatcher so registered callbacks see it
        // before the default back handling.
        isDetailVisible = false
        isFavourite = false
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * A tap on a backdrop page moves the pager on to the next backdrop, as a loaded one does.
     */
    fun onPagerItemClick(position: Int) {
        showNextBanner(position)
    }
}
