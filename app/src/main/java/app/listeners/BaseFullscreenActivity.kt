package app.listeners

import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's full-screen screens.
 *
 * Ads are a stand-in here: no ad service is rebuilt, so loadBannerAd places nothing and every ad
 * slot (rl_ads, rl_ads2) stays empty and hidden.
 */
open class BaseFullscreenActivity : AppCompatActivity() {

    /**
     * False hides the status bar (full-screen window), true shows it again.
     */
    var showStatusBar: Boolean = true
        set(value) {
            field = value
            if (value) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }

    private val viewCache = HashMap<Int, View>()

    /**
     * Looks a view of the content up once and keeps it. A miss is not kept, so a view added later
     * is still found.
     */
    open fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun findCachedViewById(id: Int): View? = findCachedView(id)

    /**
     * Lets the layout run under transparent status and navigation bars.
     */
    fun updateTransparentStatusNavBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /**
     * The banner ad slot. With the ad service a stand-in, the slot is left empty and hidden.
     */
    fun loadBannerAd(container: RelativeLayout?) {
        hideLayouts(container)
    }

    /**
     * Hides the given ad slots; null slots (absent from the layout) are skipped.
     */
    fun hideLayouts(vararg layouts: RelativeLayout?) {
        for (layout in layouts) {
            layout?.visibility = View.GONE
        }
    }
}
