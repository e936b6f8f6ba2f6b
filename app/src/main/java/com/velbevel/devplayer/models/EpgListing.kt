package com.velbevel.devplayer.models

import com.google.gson.annotations.SerializedName

/**
 * One programme: from the panel's short EPG (title and description come base64-encoded), or from
 * the local XMLTV table (isExternalEpg, with the times already in milliseconds).
 */
class EpgListing {
    @SerializedName("title") var title: String? = null
    @SerializedName("start") var start: String? = null
    @SerializedName("end") var end: String? = null
    @SerializedName("description") var description: String? = null
    /** get_simple_data_table: 1 for a past programme the panel keeps to watch again (catch-up). */
    @SerializedName("has_archive") var hasArchive: Int = 0
    var externalStartTimeStamp: Long = 0
    var externalStopTimeStamp: Long = 0
    var isExternalEpg: Boolean = false
}
