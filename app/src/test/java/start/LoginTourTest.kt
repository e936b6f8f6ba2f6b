/*
 * Each screen is built from the Intent the previous one started, after checking that it targets
 * the expected class, and Screen.show's output for each screen is printed. StandIn.useServer is
 * called before the splash screen is built, so the whole tour from the login onward runs against
 * it.
 */
package start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.EnterActivity
import com.velbevel.devplayer.activities.ImportActivity
import com.velbevel.devplayer.activities.SplashActivity
import com.velbevel.devplayer.activities.WelcomeActivity
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.StandIn
import java.util.concurrent.TimeUnit

/** A user's way in: splash, welcome, the Xtream Codes login form as demo, the import, the dashboard. */
@RunWith(RobolectricTestRunner::class)
class LoginTourTest {

    /**
     * nextStartedActivity returns and removes the oldest started Intent, so the condition keeps
     * the first non-null one. The label names the screen being left.
     */
    private fun next(from: Activity): Intent {
        var next: Intent? = null
        StandIn.waitFor("the screen after ${from.javaClass.simpleName}") { next = shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }

    /**
     * A wrong target fails the assertion before any activity is built, naming both the expected
     * and the actual class.
     */
    private fun <T : Activity> open(screen: Class<T>, from: Activity): T {
        val intent = next(from)
        assertEquals(screen.name, intent.component?.className)
        return Robolectric.buildActivity(screen, intent).setup().get().also { println(Screen.show(it)) }
    }

    @Before
    fun freshInstall() {
        StandIn.freshInstall()
    }

    @Test
    fun fromTheSplashThroughTheLoginFormToTheDashboard() {
        StandIn.useServer()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println(Screen.show(splash))
        // Two seconds of emulated time let the splash screen's delayed start run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val welcome = open(WelcomeActivity::class.java, splash)
        welcome.findViewById<View>(R.id.tv_login_with_xtreamcode_api).performClick()
        val enter = open(EnterActivity::class.java, welcome)
        enter.findViewById<EditText>(R.id.et_p1).setText("demo")
        enter.findViewById<EditText>(R.id.et_p2).setText("demo123")
        // The demo login is submitted; the import screen it leads to then starts the dashboard by
        // itself.
        enter.findViewById<View>(R.id.btn_positive).performClick()
        val import = open(ImportActivity::class.java, enter)
        open(DashboardActivity::class.java, import)
    }
}
