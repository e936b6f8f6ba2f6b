/*
 * Checks how LocalDbHelper ties the parental password and category locks to the profile id stored
 * in AppPrefs under "userId". Each test starts as profile u1. It then switches the pref to u2 to
 * show that the other profile sees neither the password nor the lock.
 */
package app.database

import com.velbevel.devplayer.models.CategoryModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalDbHelperTest {

    private val db = LocalDbHelper(RuntimeEnvironment.getApplication())

    @Before
    fun firstProfile() {
        // clear() drops prefs that an earlier test committed, so every test begins as profile u1
        // with nothing else set.
        AppPrefs.editor.clear().putString("userId", "u1").commit()
    }

    @Test
    fun passwordIsTheProfilesOwnOrTheDefault() {
        // ParentalControlActivity asks with "" and offers to create a password on an empty answer
        assertEquals("", db.getPassword(""))
        db.savePassword("1234")
        // The second save replaces the first, so the read gives 4321 rather than 1234.
        db.savePassword("4321")
        assertEquals("4321", db.getPassword(""))
        AppPrefs.editor.putString("userId", "u2").commit()
        assertEquals("", db.getPassword(""))
    }

    @Test
    fun lockedCategoryLocksItsStreamsForItsProfile() {
        db.insertParentalCategory(CategoryModel().apply { categoryId = "9"; streamType = "movie" }, false)
        assertTrue(db.isLocked("9", "movie", false))
        assertFalse(db.isLocked("9", "live", false))
        // With the third argument true, the stream type is not compared, so the movie lock also
        // answers for live.
        assertTrue(db.isLocked("9", "live", true))
        assertFalse(db.isLocked("8", "movie", false))

        // CategoryClickHandler unlocks by deleting the profile's row
        db.writableDatabase.use { it.delete("table_parental_control", "category_id=? AND userid=?", arrayOf("9", "u1")) }
        assertFalse(db.isLocked("9", "movie", false))

        db.insertParentalCategory(CategoryModel().apply { categoryId = "9"; streamType = "movie" }, false)
        AppPrefs.editor.putString("userId", "u2").commit()
        // The row was inserted again for u1, yet category 9 reads as unlocked once userId is u2.
        assertFalse(db.isLocked("9", "movie", false))
    }
}
