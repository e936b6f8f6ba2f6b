package app.tasks

import androidx.preference.a_2

/**
 * Kotlin object, so the app holds exactly one shared instance of this.
 */
object SharedPrefsHolder : a_2()
