package app.ui

import adapters.StreamAdapter
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R

/**
 * Fills a favourites row of the home screen: kind 0 the favourite movies (movieAdapter), kind 1 the
 * favourite series (seriesAdapter). A row is hidden while its list is empty.
 */
class FavouriteListObserver(val fragment: HomeFragment, val kind: Int) : Observer<ArrayList<StreamDataModel>?> {

    override fun onChanged(value: ArrayList<StreamDataModel>?) {
        val context = fragment.context ?: return
        val favourites = value ?: ArrayList()
        val adapter = StreamAdapter(favourites, context, if (kind == 0) "movie" else "series", "-3", false, fragment)
        if (kind == 0) {
            fragment.favoriteMovies = favourites
            fragment.movieAdapter = adapter
        } else {
            fragment.favoriteSeries = favourites
            fragment.seriesAdapter = adapter
        }
        (fragment.findCachedView(if (kind == 0) R.id.recyclerViewMoviefav else R.id.recyclerViewRecentSeries) as RecyclerView?)?.adapter = adapter
        fragment.findCachedView(if (kind == 0) R.id.ll_favourite_movie else R.id.ll_favourite_series)?.visibility =
            if (favourites.isEmpty()) View.GONE else View.VISIBLE
    }
}
