/*
 * When the delete dialog is confirmed, removes the model's category from the local database, then
 * has the home fragment reload its data.
 */
package app.ui

import android.content.Context
import app.database.DatabaseHelper
import app.dialogs.ConfirmDeleteListener
import com.velbevel.devplayer.models.CategoryModel

class HomeCategoryDeleteListener(
    val context: Context,
    val model: CategoryModel,
    val fragment: HomeFragment
) : ConfirmDeleteListener {
    override fun onConfirm() {
        DatabaseHelper(context).deleteCategory(model.categoryId)
        fragment.reloadData()
    }
}
