package app.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.callbacks.BackgroundTasks
import app.repository.CategoryRepository
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

/**
 * The lists the browsing screens show. The category and stream screens read categoriesLiveData
 * (also named categoriesData and categoryList) and streamsLiveData (streamList); the home screen
 * reads one list per row. Each load reads the database off the main thread and posts its result.
 */
class CategoryViewModel(val repository: CategoryRepository) : ViewModel() {

    val categoriesLiveData: MutableLiveData<ArrayList<CategoryModel>?> = MutableLiveData()
    val categoriesData: MutableLiveData<ArrayList<CategoryModel>?> get() = categoriesLiveData
    val categoryList: MutableLiveData<ArrayList<CategoryModel>?> get() = categoriesLiveData

    val streamsLiveData: MutableLiveData<ArrayList<StreamDataModel>?> = MutableLiveData()
    val streamList: MutableLiveData<ArrayList<StreamDataModel>?> get() = streamsLiveData

    /** Home: the banner (the newest movies). */
    val pickerData: MutableLiveData<ArrayList<StreamDataModel>> = MutableLiveData()

    /** Home: the movies the panel added last. */
    val recentMovieData: MutableLiveData<ArrayList<StreamDataModel>> = MutableLiveData()

    /** Home: the continue-watching row, the profile's recently watched movies ("-4"). */
    val recentSeriesData: MutableLiveData<ArrayList<StreamDataModel>> = MutableLiveData()

    /** Home: the favourite movies and the favourite series. */
    val movieData: MutableLiveData<ArrayList<StreamDataModel>> = MutableLiveData()
    val seriesData: MutableLiveData<ArrayList<StreamDataModel>> = MutableLiveData()

    /** Home: the profile's playlists, each shown as a row of its streams. */
    val favouriteData: MutableLiveData<ArrayList<CategoryModel>> = MutableLiveData()

    /**
     * The categories of type with the app's own lists named by the labels (uncategorised, recently
     * watched, favourites, all).
     */
    fun loadCategories(type: String, uncategorised: String, recent: String, favourites: String, all: String) {
        BackgroundTasks.execute {
            categoriesLiveData.postValue(repository.categories(type, uncategorised, recent, favourites, all))
        }
    }

    fun fetchCategories(type: String, uncategorisedTitle: String, recentTitle: String, favoritesTitle: String, allTitle: String) =
        loadCategories(type, uncategorisedTitle, recentTitle, favoritesTitle, allTitle)

    /** The streams of a category of type; categoryType is the category's own stream type. */
    fun loadStreams(type: String, categoryId: String?, categoryType: String?) {
        BackgroundTasks.execute {
            streamsLiveData.postValue(repository.streams(type, categoryId, categoryType))
        }
    }

    /** Home: the banner and the playlist rows (after a playlist changed). Call off the main thread. */
    fun loadStreams() {
        pickerData.postValue(repository.latest("movie", BANNER_SIZE))
        loadFavouriteCategory()
    }

    fun loadRecentMovies() = recentMovieData.postValue(repository.latest("movie", ROW_SIZE))

    fun loadRecentSeries() = recentSeriesData.postValue(repository.ownList("-4", "movie"))

    fun loadFavouriteMovies() = movieData.postValue(repository.ownList("-3", "movie"))

    fun loadFavouriteSeries() = seriesData.postValue(repository.ownList("-3", "series"))

    fun loadFavouriteCategory() = favouriteData.postValue(repository.playlists())

    companion object {
        const val BANNER_SIZE = 10
        const val ROW_SIZE = 20
    }
}
