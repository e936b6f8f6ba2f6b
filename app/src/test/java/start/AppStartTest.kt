/*
 * On a fresh install the splash screen, after two seconds of main-looper time, starts
 * WelcomeActivity. The test prints Screen.show's output for the splash screen and the welcome
 * screen to the test log.
 */
package start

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
import testing.StandIn

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun freshInstall() {
        StandIn.freshInstall()
    }

    @Test
    fun splashOpensWelcomeOnAFreshInstall() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println(Screen.show(splash))
        // Advances the emulated clock by two seconds, so any delayed start posted by the splash
        // screen runs before the check.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, next.component?.className)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, next).setup().get()
        println(Screen.show(welcome))
    }
}
