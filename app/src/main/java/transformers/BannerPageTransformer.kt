package transformers

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * The movie backdrop pager's page change: the page leaving fades out and shrinks a little while the
 * next one fades in, both centred on the screen.
 */
class BannerPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // position is -1 for the page just left of the screen, 0 for the shown one, 1 to the right.
        val offset = Math.abs(position).coerceAtMost(1f)
        page.alpha = 1f - offset
        page.scaleX = 1f - 0.15f * offset
        page.scaleY = 1f - 0.15f * offset
    }
}
