package app.listeners

import com.velbevel.k4.R

/**
 * The cast type radio group of SettingActivity: true casts to Chromecast only.
 */
object CastTypeListener {
    val castType = PrefChoiceListener("castType", mapOf(R.id.radioChromeCastOnly to true, R.id.radioOtherCast to false))
}
