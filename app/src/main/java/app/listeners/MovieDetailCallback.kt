/*
 * Fills the movie detail screen from a stream list result, using only the first item. Each detail
 * field either sets its text view or hides its whole row when the value is null or empty. A long
 * plot is truncated with a clickable expander, and banner image URLs are gathered before the
 * banner pager is set up. A null or empty list and any error both lead to the activity's no-detail
 * view.
 */
package app.listeners

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.callbacks.AppUtils
import listeners.CategoryListListener
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R

class MovieDetailCallback(private val activity: MovieDetailActivity) : CategoryListListener {

    override fun onError(msg: String) {
        activity.showNoDetailFound()
    }

    /**
     * Category results are ignored; only stream results fill the screen.
     */
    override fun onCategoriesLoaded(allCategoryModels: ArrayList<CategoryModel>?, msg: String) {}

    override fun onStreamsLoaded(movieList: ArrayList<StreamDataModel>?, msg: String) {
        // The progress indicator is hidden and the content shown before the list is checked, so
        // this also happens when no detail is found.
        activity.findCachedViewById(R.id.progress)?.visibility = View.GONE
        activity.findCachedViewById(R.id.ll_inner_detail)?.visibility = View.VISIBLE

        if (movieList != null && movieList.isNotEmpty()) {
            val item = movieList[0]
            // The trailer URL is copied onto the activity's current stream model, if one is set.
            activity.streamModel?.youtubeTrailer = item.youtubeTrailer
            val director = item.director
            if (!director.isNullOrEmpty()) {
                (activity.findCachedViewById(R.id.tv_director) as TextView?)?.text = item.director
            } else {
                activity.findCachedViewById(R.id.ll_director)?.visibility = View.GONE
            }

            val duration = item.duration
            if (!duration.isNullOrEmpty()) {
                (activity.findCachedViewById(R.id.tv_duration) as TextView?)?.text = item.duration
            } else {
                activity.findCachedViewById(R.id.ll_duration)?.visibility = View.GONE
            }

            val rating = item.rating
            if (!rating.isNullOrEmpty()) {
                var r = rating
                // A decimal comma is turned into a point before parsing, and the parsed value is
                // halved for the rating bar. So "7,4" becomes "7.4" and, if parsed as 7.4, sets
                // 3.7.
                if (r.contains(",")) r = r.replace(",", ".")
                (activity.findCachedViewById(R.id.ratingBar) as RatingBar?)?.rating = AppUtils.parseRating(r) / 2
            } else {
                activity.findCachedViewById(R.id.ll_rating)?.visibility = View.GONE
            }

            val releaseDate = item.releaseDate
            if (!releaseDate.isNullOrEmpty()) {
                (activity.findCachedViewById(R.id.tv_release_date) as TextView?)?.text = item.releaseDate
            } else {
                activity.findCachedViewById(R.id.ll_release_date)?.visibility = View.GONE
            }

            val genre = item.genre
            if (!genre.isNullOrEmpty()) {
                (activity.findCachedViewById(R.id.tv_genre) as TextView?)?.text = item.genre
            } else {
                activity.findCachedViewById(R.id.ll_genre)?.visibility = View.GONE
            }

            val cast = item.cast
            if (!cast.isNullOrEmpty()) {
                (activity.findCachedViewById(R.id.tv_cast) as TextView?)?.text = item.cast
            } else {
                activity.findCachedViewById(R.id.ll_cast)?.visibility = View.GONE
            }

            // The trailer row is shown or hidden on each call, unlike the other rows, which are
            // only ever hidden here.
            val ytUrl = item.youtubeTrailer
            if (!ytUrl.isNullOrEmpty()) {
                activity.findCachedViewById(R.id.ll_watch_tailler)?.visibility = View.VISIBLE
            } else {
                activity.findCachedViewById(R.id.ll_watch_tailler)?.visibility = View.GONE
            }

            // The plot is shown when present, else the description
            var plotText = item.description
            val plot = item.plot
            if (!plot.isNullOrEmpty()) plotText = plot

            if (!plotText.isNullOrEmpty()) {
                (activity.findCachedViewById(R.id.tv_description) as TextView?)?.text = plotText
                // Past 160 characters, the first 160 are kept and "...view more" is appended, so a
                // 300-character plot becomes 172 characters with the link on the last nine.
                if (plotText.length > 160) {
                    val splitDescription = plotText.substring(0, 160)
                    val finalText = splitDescription + "..." + "view more"
                    val spannableString = SpannableString(finalText)
                    // 163..172 covers the "view more" part after the 160 characters and "..."
                    spannableString.setSpan(ViewMoreSpan(plotText, activity, spannableString), 163, 172, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)), 163, 172, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    (activity.findCachedViewById(R.id.tv_description) as TextView?)?.text = spannableString
                    (activity.findCachedViewById(R.id.tv_description) as TextView?)?.movementMethod = LinkMovementMethod.getInstance()
                } else {
                    (activity.findCachedViewById(R.id.tv_description) as TextView?)?.text = plotText
                }
            } else {
                activity.findCachedViewById(R.id.ll_description)?.visibility = View.GONE
            }

            // Backdrop paths are a comma-separated list that replaces the banner URLs. When they
            // are absent, the existing list is kept and the cover and icon are appended to it.
            val banners = item.backdropPath
            if (!banners.isNullOrEmpty()) {
                activity.bannerUrls.clear()
                activity.bannerUrls = ArrayList(banners.split(","))
            }
            var cover = item.cover
            if (!cover.isNullOrEmpty()) activity.bannerUrls.add(cover)
            cover = item.streamIcon
            if (!cover.isNullOrEmpty()) activity.bannerUrls.add(cover)

            // The pager is set up only after all URLs are collected, so it sees the backdrops
            // followed by the cover and the icon.
            activity.setupBannerPager()
            activity.findCachedViewById(R.id.ll_inner_detail)?.visibility = View.VISIBLE
            activity.findCachedViewById(R.id.progress)?.visibility = View.GONE
        } else {
            activity.showNoDetailFound()
        }
    }
}
