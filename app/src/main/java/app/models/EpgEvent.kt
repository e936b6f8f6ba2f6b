package app.models

/** One programme of the XMLTV guide, as stored in EpgDatabase (times as XMLTV text). */
class EpgEvent {
    var title: String? = null
    var start: String? = null
    var stop: String? = null
    var description: String? = null
    var channelId: String? = null
    var startTimeStamp: Long = 0
    var stopTimeStamp: Long = 0
}
