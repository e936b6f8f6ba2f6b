/*
 * Passes a tapped category to the stream fragment and, when the small stream view preference is on
 * or absent, rebuilds its category list.
 */
package app.ui

import adapters.CategoryAdapter
import app.database.AppPrefs
import com.velbevel.devplayer.models.CategoryModel

class CategorySelectListener(val fragment: StreamFragment) : CategoryAdapter.OnCategoryClickListener {
    override fun onCategoryClick(model: CategoryModel) {
        fragment.onCategorySelected(model)
        if (AppPrefs.prefs?.getBoolean("isStreamSmallView", true) ?: true) {
            fragment.setupCategoryList()
        }
    }
}
