/*
 * After a confirmed delete, removes the category by its id from the database, then has the content
 * fragment refresh its list.
 */
package app.ui

import android.content.Context
import app.database.DatabaseHelper
import com.velbevel.devplayer.models.CategoryModel
import app.dialogs.ConfirmDeleteListener

class ContentCategoryDeleteListener(
    val context: Context,
    val model: CategoryModel,
    val fragment: ContentFragment
) : ConfirmDeleteListener {
    override fun onConfirm() {
        DatabaseHelper(context).deleteCategory(model.categoryId)
        fragment.refreshList()
    }
}
