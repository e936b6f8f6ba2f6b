/*
 * A single shared PreferenceDataStore object that declares no members of its own.
 */
package app.tasks

import androidx.preference.PreferenceDataStore

object SharedPrefsHolder : PreferenceDataStore()
