/*
 * Saves a selected folder sort value under "foldersort" in PlaybackPreferences, applies the edit,
 * then calls the fragment's reloadFolders.
 */
package app.filter

import app.preferences.PlaybackPreferences
import app.interfaces.SortChangeListener

class FolderSortListener(private val fragment: FolderListFragment) : SortChangeListener {
    override fun onSortSelected(sortBy: Int) {
        PlaybackPreferences.editor.putInt("foldersort", sortBy)
        PlaybackPreferences.editor.apply()
        fragment.reloadFolders()
    }
}
