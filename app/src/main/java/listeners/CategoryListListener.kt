package listeners

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

/** The outcome of a category or stream list request for a type. */
interface CategoryListListener {
    fun onError(type: String)

    fun onCategoriesLoaded(categories: ArrayList<CategoryModel>?, type: String)

    fun onStreamsLoaded(streams: ArrayList<StreamDataModel>?, type: String)
}
