package app.epg.listeners

import app.epg.models.EpgChannel
import app.epg.models.EpgProgram

/** Clicks on the EPG grid: a channel, a programme, or the "now" button. */
interface EpgClickListener {
    fun onChannelClick(channelPosition: Int, channel: EpgChannel?)

    fun onProgramClick(channelPosition: Int, programPosition: Int, program: EpgProgram?)

    fun onScrollToNow()
}
