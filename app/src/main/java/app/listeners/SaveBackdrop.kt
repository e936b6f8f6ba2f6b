/*
 * Lets ImportActivity store a stream list through DatabaseHelper under "backdrop", passing false
 * as the third argument.
 */
package app.listeners

import app.database.DatabaseHelper
import com.velbevel.devplayer.activities.ImportActivity
import com.velbevel.devplayer.models.StreamDataModel

fun ImportActivity.saveBackdrop(list: ArrayList<StreamDataModel>) {
    DatabaseHelper(this).insertStreams(list, "backdrop", false)
}
