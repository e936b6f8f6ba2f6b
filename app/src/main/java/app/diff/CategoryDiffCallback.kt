package app.diff

import androidx.recyclerview.widget.DiffUtil
import com.velbevel.devplayer.models.CategoryModel

/** Compares a category list before and after a filter pass, by category id and name. */
class CategoryDiffCallback(
    private val newList: List<CategoryModel>,
    private val oldList: List<CategoryModel>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].categoryId == newList[newItemPosition].categoryId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].categoryName == newList[newItemPosition].categoryName
}
