package start

import com.velbevel.devplayer.activities.DashboardActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.StandIn

@RunWith(RobolectricTestRunner::class)
class LoginTourTest {

    @Test
    fun demoLogsInImportsAndReachesTheDashboard() {
        val toDashboard = StandIn.loginAndImport()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, toDashboard).setup().get()
        StandIn.waitFor("home rows", 5) { Screen.texts(dashboard).isNotEmpty() }
        println(Screen.show(dashboard))
    }
}
