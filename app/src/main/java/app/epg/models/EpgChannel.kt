package app.epg.models

import com.velbevel.devplayer.models.StreamDataModel

/** A row of the EPG guide: one live channel. Channels with the same stream id are one row. */
class EpgChannel(val stream: StreamDataModel) {

    val name: String
        get() = stream.name ?: ""

    val imageUrl: String?
        get() = stream.streamIcon

    override fun equals(other: Any?): Boolean =
        other is EpgChannel && other.stream.streamId == stream.streamId

    override fun hashCode(): Int = stream.streamId?.hashCode() ?: 0
}
