package app.database

import com.google.gson.Gson
import com.velbevel.devplayer.models.UserAuthModelClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoresTest {

    @Before
    fun emptyStores() {
        AppPrefs.editor.clear().commit()
        AppPreferences.clear()
    }

    @Test
    fun settingsWrittenThroughOneNameAreReadThroughEveryOther() {
        // StreamResetClickListener writes through EDITOR, StreamFragment reads through preferences
        AppPrefs.EDITOR.putInt("liveItemType", 3).apply()
        AppPrefs.getEditor().putBoolean("isStreamSmallView", false).apply()
        for (prefs in listOf(AppPrefs.prefs, AppPrefs.preferences, AppPrefs.sharedPreferences, AppPrefs.PREFS, AppPrefs.getPreferences())) {
            assertEquals(3, prefs.getInt("liveItemType", 1))
            assertFalse(prefs.getBoolean("isStreamSmallView", true))
        }
    }

    @Test
    fun loginKeepsThePanelAnswerUnderTheKeysItsReadersUse() {
        val login = Gson().fromJson(
            """{"user_info":{"username":"anna","password":"pw","auth":1,"status":"Active","exp_date":"1893456000",
               "max_connections":"1","allowed_output_formats":["m3u8","ts"]},
               "server_info":{"url":"127.0.0.1","port":"8080","server_protocol":"http","timezone":"UTC"}}""",
            UserAuthModelClass::class.java
        )
        // as LoginResponseCallback does after an accepted login
        AppPreferences.saveUserInfo(login.userInfo!!)
        AppPreferences.saveServerInfo(login.serverInfo!!, "http://127.0.0.1:8080/")
        AppPreferences.setName("Home")

        assertEquals(1, login.userInfo!!.auth)
        assertEquals("http://127.0.0.1:8080/", AppPreferences.prefs.getString("url", ""))
        assertEquals("anna", AppPreferences.getUsername())
        assertEquals("pw", AppPreferences.getSharedPreferences().getString("password", ""))
        assertEquals("Home", AppPreferences.preferences.getString("name", ""))
        assertEquals("1893456000", AppPreferences.sharedPreferences.getString("exp_date", ""))
        assertEquals("m3u8,ts", AppPreferences.prefs.getString("allowed_output_formats", ""))

        // a profile switch forgets the login, and only the login
        AppPrefs.editor.putString("userId", "7").apply()
        AppPreferences.clear()
        assertEquals("", AppPreferences.prefs.getString("url", ""))
        assertEquals("7", AppPrefs.prefs.getString("userId", "-1"))
    }

    @Test
    fun sortOrderIsReadUnderTheKeysAProfileSwitchResets() {
        // MultiUserActivity resets these three keys to "0" (default order)
        AppPrefs.editor.putString("LiveSort", "4").putString("VODSort", "2").putString("SeriesSort", "0").apply()
        assertEquals("4", StringUtils.getSortOrder("live"))
        assertEquals("2", StringUtils.getSortOrder("movie"))
        assertEquals("0", StringUtils.getStoredValue(StringUtils.getTypeKey("series")))
        // screens without a stored choice keep the default order
        assertEquals("0", StringUtils.getSortOrder("movie_category"))
    }
}
