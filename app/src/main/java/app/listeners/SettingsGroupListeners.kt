package app.listeners

import com.velbevel.k4.R

/**
 * Radio groups of SettingActivity: EPG source, cast and live stream formats ("" is the default
 * format), decoder (true hardware).
 */
object SettingsGroupListeners {
    val epg = PrefChoiceListener("external_epg", mapOf(R.id.radio_external to true, R.id.radio_internal to false))
    val cast = PrefChoiceListener(
        "cast_live_format",
        mapOf(R.id.radio_cast_ts to ".ts", R.id.radio_cast_m3u8 to ".m3u8", R.id.radio_default_cast to "")
    )
    val streamFormat = PrefChoiceListener(
        "live_format",
        mapOf(R.id.radio_ts to ".ts", R.id.radio_m3u8 to ".m3u8", R.id.radio_default_stream to "")
    )
    val decoder = PrefChoiceListener("decoder", mapOf(R.id.radio_hardware_decode to true, R.id.radio_software_decoder to false))
}
