/*
 * A single Robolectric test of RecordingActivity. It writes two .ts files with different
 * modification times into RecordingManager's recording directory and opens the screen. It then
 * checks that the rows are ordered by time, that a tap starts StreamPlayerActivity with the file's
 * URI, and that deleting needs confirmation in a dialog.
 */
package com.velbevel.devplayer.activities

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.RecordingManager
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.laidOut
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordingActivityTest {

    @Test
    fun recordingsAreListedNewestFirstPlayedAndDeleted() {
        val folder = File(RecordingManager.getRecordingDirectory())
        // The files are 188 and 376 bytes, with modification times of 1,000,000 and 2,000,000 ms;
        // the larger time must be listed first.
        val old = File(folder, "old.ts").apply { writeBytes(ByteArray(188)); setLastModified(1_000_000L) }
        val new = File(folder, "new.ts").apply { writeBytes(ByteArray(376)); setLastModified(2_000_000L) }
        val screen = Robolectric.buildActivity(RecordingActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_recordings)
        // names lays the list out again on each call, so it reflects the list after a deletion.
        fun names() = laidOut(list).map { it.findViewById<TextView>(R.id.tv_recording_name).text.toString() }
        assertEquals(listOf("new.ts", "old.ts"), names())

        laidOut(list)[0].performClick()
        val play = shadowOf(screen).nextStartedActivity
        assertEquals(StreamPlayerActivity::class.java.name, play.component!!.className)
        assertEquals(Uri.fromFile(new).toString(), play.getStringExtra("url"))

        laidOut(list)[1].findViewById<View>(R.id.iv_delete).performClick()
        // btn_no dismisses the dialog and leaves the file on disk. btn_yes deletes it and drops
        // its row, leaving only new.ts.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_no).performClick()
        assertTrue(old.exists())
        laidOut(list)[1].findViewById<View>(R.id.iv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        assertFalse(old.exists())
        assertEquals(listOf("new.ts"), names())
    }
}
