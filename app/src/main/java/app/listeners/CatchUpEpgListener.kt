package app.listeners

import com.velbevel.devplayer.models.SingleEPGModel

/** The outcome of a short-EPG request. */
interface CatchUpEpgListener {
    fun onEpgLoaded(epgModel: SingleEPGModel?)

    fun onError()
}
