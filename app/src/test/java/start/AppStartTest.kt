package start

import app.database.AppPreferences
import app.database.AppPrefs
import app.database.MultiUserDatabase
import com.velbevel.devplayer.activities.SplashActivity
import com.velbevel.devplayer.activities.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /** The stores outlive a test in one JVM: start as a fresh install does. */
    @Before
    fun freshInstall() {
        AppPrefs.editor.clear().commit()
        AppPreferences.clear()
        MultiUserDatabase.instance = null
    }

    @Test
    fun splashOpensWelcomeOnAFreshInstall() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println(Screen.show(splash))
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, next.component?.className)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, next).setup().get()
        println(Screen.show(welcome))
    }
}
