/*
 * Checks two helpers against a cleared AppPrefs. One is the external player list, which is filled
 * on first open and guarded by the "isPlayerAdd" flag. The other is the EPG table, where
 * replaceEpg swaps out the whole guide.
 */
package app.database

import app.models.EpgEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerAndEpgDatabaseTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun freshSettings() {
        // Filling the player list depends on "isPlayerAdd", so the flag must start unset here.
        AppPrefs.editor.clear().commit()
    }

    @Test
    fun newExternalPlayerDatabaseOffersMxAndVlcOnce() {
        val db = ExternalPlayerDatabase(context)
        assertEquals(listOf("Mx Player", "VLC Player"), db.all.map { it.appName })
        assertTrue(AppPrefs.prefs.getBoolean("isPlayerAdd", false))
        // RemoveExternalPlayerAction
        assertEquals(1, db.deleteByAppName("VLC Player"))
        // A new instance finds the flag already set and does not fill the list again, so the
        // deleted player stays gone.
        assertEquals(listOf("com.mxtech.videoplayer.ad"), ExternalPlayerDatabase(context).all.map { it.packageName })
    }

    @Test
    fun epgReplacesTheGuideAndKeysRowsByChannel() {
        val db = EpgDatabase(context)
        val news = EpgEvent().apply { title = "News"; start = "20240101100000 +0000"; stop = "20240101110000 +0000"; channelId = "news.uk" }
        val untagged = EpgEvent().apply { title = "Film"; start = "20240101100000 +0000"; stop = "20240101120000 +0000" }
        assertTrue(db.replaceEpg(listOf(news, untagged)))
        assertTrue(db.replaceEpg(listOf(news)))
        // An empty list is refused and reported as false.
        assertFalse(db.replaceEpg(emptyList()))
        assertTrue(db.replaceEpg(listOf(news, untagged)))
        // the reader's query (EpgHelperKt.getEpgListings); an event without channel goes under its title
        val rows = db.readableDatabase.use { it.rawQuery("SELECT * FROM epg WHERE channel_id=?", arrayOf("Film")).use { c -> c.count } }
        assertEquals(1, rows)
        // The successful replaces held 2, 1 and 2 events, and the table ends with two rows. So
        // each replace drops the earlier guide instead of adding to it.
        assertEquals(2L, db.readableDatabase.use { android.database.DatabaseUtils.queryNumEntries(it, "epg") })
    }
}
