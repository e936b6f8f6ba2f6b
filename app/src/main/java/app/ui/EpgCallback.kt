/*
 * Handles the short guide reply for one stream in the guide fragment's one-at-a-time loading
 * chain. Listings become programmes of a channel built from the stream and are added to the
 * fragment's shared map. The guide view is then reloaded with the whole map and redrawn. Error,
 * empty and filled replies all advance currentIndex and load the next stream.
 */
package app.ui

import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.utils.epg.EPG
import com.velbevel.k4.R
import app.epg.models.EpgChannel
import app.epg.models.EpgProgram
import app.epg.data.EpgData
import app.listeners.CatchUpEpgListener
import android.widget.RelativeLayout

class EpgCallback(
    val fragment: EpgFragment,
    val stream: StreamDataModel
) : CatchUpEpgListener {

    override fun onError() {
        fragment.currentIndex++
        fragment.loadCurrentStream()
    }

    override fun onEpgLoaded(model: SingleEPGModel?) {
        val list = model?.epgListings
        if (!list.isNullOrEmpty()) {
            val channel = EpgChannel(stream)
            list.forEach { listing ->
                val program = EpgProgram(listing, channel, stream)
                // getOrPut creates the channel's list on its first programme, so all listings of
                // this reply gather under the one channel key.
                fragment.epgMap?.getOrPut(channel) { arrayListOf() }?.add(program)
            }
            (fragment.findCachedViewById(R.id.epg) as EPG?)?.setEPGData(EpgData(fragment.epgMap))
            (fragment.findCachedViewById(R.id.epg) as EPG?)?.redraw(
                null,
                false,
                (fragment.findCachedViewById(R.id.parentView) as RelativeLayout?)!!
            )
            fragment.currentIndex++
            fragment.loadCurrentStream()
        } else {
            fragment.currentIndex++
            fragment.loadCurrentStream()
        }
    }
}
