package app.listeners

import adapters.CategoryAdapter
import app.database.AppPrefs
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.models.CategoryModel

/**
 * StreamActivity's category dialog (StreamClickListener kind 0): the picked category's streams
 * load, and the side list, when shown, follows the selection.
 */
class StreamCategorySelectListener(val activity: StreamActivity) : CategoryAdapter.OnCategoryClickListener {
    override fun onCategoryClick(category: CategoryModel) {
        activity.selectCategory(category)
        if (AppPrefs.prefs.getBoolean("isStreamSmallView", true)) activity.setupCategories()
    }
}
