/*
 * Robolectric tests of ParentalControlActivity: its password gate, the category-locking tabs and
 * the password-change tab. Opening the screen shows a password prompt dialog. enter fills that
 * prompt and presses its positive button, and the TabLayout gains tabs only after the prompt
 * accepts. The stored password and the category locks are read back through LocalDbHelper, and
 * CategoryRepository shows how locks affect the dashboard's category lists. The @Before method
 * runs before every test, so each one starts from a fresh install with a login and import done.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.AppPrefs
import app.database.LocalDbHelper
import app.repository.CategoryRepository
import app.ui.ParentalCategoryFragment
import app.ui.UpdateParentalPasswordFragment
import com.google.android.material.tabs.TabLayout
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import testing.StandIn

@RunWith(RobolectricTestRunner::class)
class ParentalControlActivityTest {

    @Before
    fun loggedIn() {
        StandIn.freshInstall()
        StandIn.loginAndImport()
    }

    private fun open(): ParentalControlActivity =
        Robolectric.buildActivity(ParentalControlActivity::class.java).setup().get()

    /** Types into the password prompt and taps its positive button; true when the prompt closed. */
    private fun enter(password: String, confirm: String? = null): Boolean {
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etPwd).setText(password)
        confirm?.let { dialog.findViewById<EditText>(R.id.etConfirmPass).setText(it) }
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        return !dialog.isShowing
    }

    private fun tabs(activity: Activity): List<String> {
        val tabLayout = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Reads every tab title in order; an empty list means the gate has not opened yet.
        return (0 until tabLayout.tabCount).map { tabLayout.getTabAt(it)!!.text.toString() }
    }

    @Test
    fun passwordIsCreatedOnFirstUseThenUnlocksTheTabs() {
        var screen = open()
        val prompt = ShadowDialog.getLatestDialog()
        // The confirm field shows only when no password is stored yet; on the second open it is
        // GONE, so only the one entry is checked.
        assertEquals(View.VISIBLE, prompt.findViewById<View>(R.id.etConfirmPass).visibility)
        assertFalse("the two entries must match", enter("1234", "4321"))
        assertTrue(tabs(screen).isEmpty())
        assertTrue(enter("1234", "1234"))
        assertEquals(listOf("Movies", "Series", "Live", "Update"), tabs(screen))

        screen = open()
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.etConfirmPass).visibility)
        // The wrong password keeps the prompt up and the tab list empty.
        assertFalse("a wrong password is refused", enter("9999"))
        assertTrue(tabs(screen).isEmpty())
        // hideLiveTv is set before the correct password is entered, so the tabs built on unlocking
        // leave out "Live" and keep the remaining order.
        AppPrefs.editor.putBoolean("hideLiveTv", true).commit()
        assertTrue(enter("1234"))
        assertEquals(listOf("Movies", "Series", "Update"), tabs(screen))

        // Cancel leaves the screen without showing anything behind the gate
        screen = open()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_negative).performClick()
        // The negative button finishes the activity, so nothing behind the gate is shown.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun lockingACategoryIsSavedAndSentBackToTheDashboard() {
        // A password is saved beforehand, so the prompt only checks it and shows no confirm field.
        LocalDbHelper(RuntimeEnvironment.getApplication()).savePassword("1234")
        val screen = open()
        assertTrue(enter("1234"))
        // first throws when no movie-type ParentalCategoryFragment was added.
        val movies = screen.supportFragmentManager.fragments.filterIsInstance<ParentalCategoryFragment>().first { it.type == "movie" }
        // The categories load asynchronously, so the test waits until the fragment's list is
        // non-null before reading rows.
        StandIn.waitFor("movie categories") { movies.categories != null }
        val list = movies.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0)
        // Lays the list out in a 1000 by 2000 box so row 0 is bound and can be clicked.
        list.layout(0, 0, 1000, 2000)
        val row = list.getChildAt(0)
        val category = movies.categories!![0]
        assertEquals(category.categoryName, row.findViewById<TextView>(R.id.tv_title).text)

        // Each click toggles the lock: locked, then unlocked, then locked again, and that last
        // state holds for the rest of the test.
        row.performClick()
        assertTrue(LocalDbHelper(screen).isLocked(category.categoryId, "movie", false))
        row.performClick()
        assertFalse(LocalDbHelper(screen).isLocked(category.categoryId, "movie", false))
        row.performClick()
        // the dashboard's lists leave the locked category out, and only it (no "Uncategorized" for its streams)
        val listed = CategoryRepository().categories("movie", "Uncategorized", null, null, "All").map { it.categoryId }
        assertEquals(movies.categories!!.map { it.categoryId }.filter { it != category.categoryId }, listed.drop(1))

        screen.findViewById<View>(R.id.ivBack).performClick()
        // Back finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
        // Reopened, the category shows locked
        val again = open()
        assertTrue(enter("1234"))
        val reloaded = again.supportFragmentManager.fragments.filterIsInstance<ParentalCategoryFragment>().first { it.type == "movie" }
        StandIn.waitFor("movie categories") { reloaded.categories != null }
        // A newly opened screen reads the lock back from storage and marks the category isLocked.
        assertTrue(reloaded.categories!!.first { it.categoryId == category.categoryId }.isLocked)
    }

    @Test
    fun updatePasswordChecksTheOldOneAndTheNewOneTwice() {
        LocalDbHelper(RuntimeEnvironment.getApplication()).savePassword("1234")
        val screen = open()
        assertTrue(enter("1234"))
        // Index 3 is the fourth tab, "Update" in the order checked earlier; hideLiveTv is not set
        // in this test.
        screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.select()
        // Idles the main looper for one second so the selected tab's fragment is created and has a
        // view.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val update = screen.supportFragmentManager.fragments.filterIsInstance<UpdateParentalPasswordFragment>().single()
        val view = update.requireView()
        fun submit(old: String, new: String, confirm: String): EditText? {
            view.findViewById<EditText>(R.id.etOldPwd).setText(old)
            view.findViewById<EditText>(R.id.etPwd).setText(new)
            view.findViewById<EditText>(R.id.etConfirmPass).setText(confirm)
            // Errors are cleared before each press, so the return value reflects only this
            // submission.
            listOf(R.id.etOldPwd, R.id.etPwd, R.id.etConfirmPass).forEach { view.findViewById<EditText>(it).error = null }
            view.findViewById<View>(R.id.btn_positive).performClick()
            // Returns the first field carrying an error, in the order old, new, confirm, or null
            // when the form passed.
            return listOf(R.id.etOldPwd, R.id.etPwd, R.id.etConfirmPass).map { view.findViewById<EditText>(it) }.firstOrNull { it.error != null }
        }
        assertEquals(R.id.etOldPwd, submit("1111", "5678", "5678")?.id)
        assertEquals(R.id.etPwd, submit("1234", "", "")?.id)
        assertEquals(R.id.etConfirmPass, submit("1234", "5678", "5679")?.id)
        // After three refused submissions the stored password is still the original one.
        assertEquals("1234", LocalDbHelper(screen).getPassword(""))
        assertEquals(null, submit("1234", "5678", "5678"))
        assertEquals("5678", LocalDbHelper(screen).getPassword(""))
    }
}
