package adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import app.callbacks.AppUtils
import app.database.DatabaseHelper
import app.interfaces.TextCallback
import app.ui.HomeFragment
import com.bumptech.glide.Glide
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R

/**
 * The home banner: one page per stream with its artwork and title. Tapping the page opens the
 * item (ActionClickListener kind 0 asks for the parental password first when its category is
 * locked), the heart adds or removes the favourite (FavouriteClickListener; callback then hears the
 * type so the home rows redraw), the plus adds it to a playlist (the home screen's own "add to
 * playlist").
 */
class HomePagerAdapter(
    activity: FragmentActivity,
    private val items: ArrayList<StreamDataModel>,
    private val homeFragment: HomeFragment,
    @JvmField val callback: TextCallback
) : PagerAdapter() {

    @JvmField
    val context: Context = activity

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val model = items[position]
        val page = LayoutInflater.from(context).inflate(R.layout.home_pager_item, container, false)
        val image = page.findViewById<ImageView>(R.id.iv_banner)
        val title = page.findViewById<TextView>(R.id.tv_banner_title)
        val heart = page.findViewById<ImageView>(R.id.iv_banner_favourite)
        title.text = model.name ?: ""
        val artwork = (AppUtils.getUrlList(model.backdropPath) + listOfNotNull(model.cover, model.streamIcon)).firstOrNull { it.isNotEmpty() }
        if (!artwork.isNullOrEmpty()) Glide.with(context).load(artwork).into(image)
        AppUtils.setFavouriteHeart(heart, DatabaseHelper(context).isInTable(model, "favourite"))
        page.setOnClickListener(ActionClickListener(this, model, 0))
        heart.setOnClickListener(FavouriteClickListener(this, model, title, heart))
        page.findViewById<ImageView>(R.id.iv_banner_playlist).setOnClickListener { homeFragment.onStreamSelected(model) }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    /** Opens the item: a movie's or a series' detail screen. */
    fun handleClick(view: View, model: StreamDataModel) {
        val screen = if (model.streamType == "series") SeriesDetailActivity::class.java else MovieDetailActivity::class.java
        context.startActivity(Intent(context, screen).apply {
            putExtra("type", model.streamType ?: "movie")
            putExtra("model", model)
        })
    }
}
