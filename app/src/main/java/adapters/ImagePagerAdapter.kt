/*
 * Pages through image URLs in a ViewPager. Each page is an inflated swipe_layout holding a
 * KenBurnsView and a progress bar. Picasso loads each URL, and ImageLoadCallback hides the bar on
 * success or failure. On success it also tells a MovieDetailActivity host to show the next banner
 * for that page. instantiateItem adds the root view to the pager and returns it as the page key,
 * and destroyItem removes it again, so isViewFromObject compares by identity.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.callbacks.ImageLoadCallback as PicassoCallbackWrapper
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.k4.R
import com.flaviofaria.kenburnsview.KenBurnsView
import com.squareup.picasso.Picasso
import listeners.ImageLoadListener

class ImagePagerAdapter(
    @JvmField val context: Context,
    val imageList: ArrayList<String>,
    extra: String?,
) : PagerAdapter() {


    /**
     * The page key is the inflated root view, and both this cast and the one in isViewFromObject
     * expect it to be a RelativeLayout.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as RelativeLayout)
    }


    override fun getCount(): Int {
        return imageList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.swipe_layout, null, false)
        val image1 = view.findViewById<KenBurnsView>(R.id.image1)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressbar)
        val url =
            imageList[position]
        val pageLoadCallback = ImageLoadCallback(progressBar, this, position)
        try {
            // For an empty URL or the literal "null", no load starts and the callback never runs,
            // so the progress bar keeps its inflated visibility.
            if (url.isNotEmpty() && !url.equals(
                    "null",
                    ignoreCase = true
                ) && image1 != null
            ) {
                Picasso.get().load(url).into(
                    image1,
                    PicassoCallbackWrapper(pageLoadCallback)
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        view.setOnClickListener(View.OnClickListener({
            // The detail screen under the pager handles the tap (PageClickListener's pager kind).
            PageClickListener(this, position, 1).onClick(it)
            if (context is MovieDetailActivity) {
            }
        }))
        (container as ViewPager).addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj as RelativeLayout
    }


    /**
     * Keeps the page position so that a successful load can tell the host activity which banner
     * finished.
     */
    class ImageLoadCallback(
         private val bar: ProgressBar?,
         private val owner: ImagePagerAdapter,
         private val position: Int
    ) : ImageLoadListener {
        /**
         * The host is told only on success, so a page that fails to load never triggers
         * showNextBanner.
         */
        override fun onLoadSuccess() {
            bar?.setVisibility(View.GONE)
            val c = owner.context
            if (c is MovieDetailActivity) {
                c.showNextBanner(position)
            }
        }

        override fun onLoadError() {
            bar?.setVisibility(View.GONE)
        }
    }
}
