/*
 * Shows a programme guide for the live streams the database returns, filling it one channel at a
 * time. Loading is a chain: loadCurrentStream requests the guide for streams[currentIndex].
 * EpgCallback then adds the result to epgMap, redraws, bumps the index and calls back in until the
 * index reaches the list size. streams, currentIndex and epgMap are the state shared with that
 * callback, and refresh resets all three before starting over. Views are found through
 * findCachedViewById, whose cache belongs to the current view.
 */
package app.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callbacks.EpgLoader
import app.callbacks.M3uPlaylistLoader
import app.callbacks.RecordingManager
import app.database.AppPreferences
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.listeners.FavouritesObserver
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.utils.epg.EPG
import com.velbevel.k4.R
import app.epg.listeners.EpgClickListener
import app.epg.models.EpgChannel
import app.epg.models.EpgProgram
import java.util.LinkedHashMap
import android.widget.RelativeLayout
import app.epg.data.EpgData

class EpgFragment : Fragment() {

    /**
     * Cleared in onDestroyView so views of an old layout are not returned later.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * The channels to load, in request order; replaced on each refresh.
     */
    var streams: ArrayList<StreamDataModel> = ArrayList()
    /**
     * Position of the next stream to request; raised by EpgCallback, or by loadCurrentStream when
     * a stream is skipped, and equal to streams.size once the chain is done.
     */
    var currentIndex = 0
    /**
     * Programmes per channel gathered so far; the guide view is handed the whole map after each
     * channel, so the guide grows as replies arrive.
     */
    val epgMap: MutableMap<EpgChannel, MutableList<EpgProgram>>? = mutableMapOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.epg_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The same query is repeated in refresh, so both paths load the same set of streams.
        streams =
            DatabaseHelper(context).getStreams("-3", "live", "live")
        RecordingManager.loadPlaceholder(context, findCachedViewById(R.id.gifImage) as ImageView?)
        (findCachedViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)
            ?.setColorSchemeResources(R.color.colorAccent)
        (findCachedViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)
            ?.setProgressBackgroundColorSchemeResource(R.color.colorWhite)
        (findCachedViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)
            ?.setOnRefreshListener(FavouritesObserver(this, 4))
        (findCachedViewById(R.id.epg) as EPG?)
            ?.setEPGClickListener(object : EpgClickListener {
                override fun onChannelClick(channelPosition: Int, channel: EpgChannel?) {
                }

                override fun onProgramClick(channelPosition: Int, programPosition: Int, program: EpgProgram?) {
                }

                override fun onScrollToNow() {
                    (findCachedViewById(R.id.epg) as EPG?)!!.run {
                        // Now, moved by the guide's time shift, is the moment the view scrolls to.
                        val millis = System.currentTimeMillis() + timeShiftMilliSeconds
                        // Large screens keep a wider gap before the current time
                        if ((resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                            // Only the horizontal scroll changes: the time's x corrected by the
                            // view's offset and margin, less the gap; scrollY is kept as it is.
                            scrollTo(
                                getXForTime(millis) - xOffset + xMargin - 200,
                                scrollY
                            )
                        } else {
                            scrollTo(
                                getXForTime(millis) - xOffset + xMargin - 100,
                                scrollY
                            )
                        }
                    }
                }

            })
        // With no streams nothing is requested and the guide stays empty.
        if (streams.isNotEmpty()) {
            loadCurrentStream()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * The guide's image cache is emptied before super.onDestroy() runs.
     */
    override fun onDestroy() {
        (findCachedViewById(R.id.epg) as EPG?)?.imageCache?.clear()
        super.onDestroy()
    }

    // Looks up a view of the inflated layout and keeps it by id
    fun findCachedViewById(id: Int): View? {
        // A cached view is returned without a new lookup; a miss searches the current view, and a
        // null result is not stored, so a later call tries again.
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun loadCurrentStream() {
        // Ends the chain once the index reaches the list size: with three streams, indexes 0, 1
        // and 2 are requested and the call at index 3 returns.
        if (currentIndex == streams.size) return

        val stream = streams[currentIndex]
        // For the m3u login type, the server base is cut from the stored URL and the stream id
        // from the stored id; other types use both as stored. A missing preference counts as the
        // api type with an empty URL.
        val url = if ((AppPrefs.prefs?.getString("login_type", "xtream code api")
                ?: "xtream code api") == "xtream code m3u"
        ) {
            M3uPlaylistLoader.extractBaseUrl(AppPreferences.prefs?.getString("url", "") ?: "")
        } else {
            AppPreferences.prefs?.getString("url", "") ?: ""
        }

        val streamId = if ((AppPrefs.prefs?.getString("login_type", "xtream code api")
                ?: "xtream code api") == "xtream code m3u"
        ) {
            M3uPlaylistLoader.extractStreamId(stream.streamId)
        } else {
            stream.streamId
        }

        // With no URL or stream id nothing is requested, and the chain goes on with the next
        // stream.
        if (url.isNotEmpty() && !streamId.isNullOrEmpty()) {
            // Passing the stream lets the callback file the programmes under that stream's channel
            // and then continue the chain.
            EpgLoader.instance.loadShortEpg(
                url,
                streamId,
                false,
                EpgCallback(this, stream)
            )
        } else {
            currentIndex++
            loadCurrentStream()
        }
    }

    /**
     * The guide's pull to refresh: the favourite channels are read again and their programmes
     * fetched anew, one channel after the other as at the start.
     */
    fun refresh() {
        (findCachedViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = false
        streams = DatabaseHelper(context).getStreams("-3", "live", "live")
        // Old programmes are dropped so channels no longer in the list do not stay in the guide.
        epgMap?.clear()
        currentIndex = 0
        // With no streams, the guide is redrawn from the now empty map, so the channels shown
        // before disappear.
        if (streams.isNotEmpty()) {
            loadCurrentStream()
        } else {
            (findCachedViewById(R.id.epg) as EPG?)?.setEPGData(EpgData(epgMap))
            (findCachedViewById(R.id.epg) as EPG?)?.redraw(null, false, findCachedViewById(R.id.parentView) as RelativeLayout)
        }
    }
}
