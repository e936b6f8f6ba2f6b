package app.epg.data

import app.epg.models.EpgChannel
import app.epg.models.EpgProgram

/** What the guide draws: its channels in the order given, each with its programmes by start time. */
class EpgData(data: Map<EpgChannel, MutableList<EpgProgram>>?) {

    private val channels: List<EpgChannel> = data?.keys?.toList() ?: emptyList()
    private val programs: List<List<EpgProgram>> = channels.map { channel ->
        data?.get(channel)?.sortedBy { it.start } ?: emptyList()
    }

    val channelCount: Int
        get() = channels.size

    fun getChannel(position: Int): EpgChannel = channels[position]

    fun getEvents(channelPosition: Int): List<EpgProgram> = programs[channelPosition]

    fun hasData(): Boolean = channels.isNotEmpty()
}
