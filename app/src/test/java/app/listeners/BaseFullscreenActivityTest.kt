package app.listeners

import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseFullscreenActivityTest {

    private fun startActivity(): BaseFullscreenActivity {
        val controller = Robolectric.buildActivity(BaseFullscreenActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar)
        return controller.setup().get()
    }

    @Test
    fun adSlotsStayEmptyAndHidden() {
        val activity = startActivity()
        val root = RelativeLayout(activity)
        val ads = RelativeLayout(activity).apply { id = 1 }
        val ads2 = RelativeLayout(activity).apply { id = 2 }
        root.addView(ads)
        root.addView(ads2)
        activity.setContentView(root)

        activity.loadBannerAd(ads)
        activity.hideLayouts(null, ads2)
        assertEquals(View.GONE, ads.visibility)
        assertEquals(0, ads.childCount)
        assertEquals(View.GONE, ads2.visibility)
        assertSame(ads2, activity.findCachedViewById(2))
    }

    @Test
    fun statusBarFollowsShowStatusBar() {
        val activity = startActivity()
        activity.showStatusBar = false
        assertNotEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.showStatusBar = true
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
