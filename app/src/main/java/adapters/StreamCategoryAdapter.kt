/*
 * Lists categories with optional highlighting of selectedCategory and supports text filtering. On
 * construction the list is sorted by StoreNames' order for type and copied into allItems. The
 * filter always searches that copy and then swaps the visible items in place after dispatching a
 * DiffUtil update. Taps on a row or its title go to CategoryClickHandler with the holder, the
 * adapter and the model.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AppUtils
import androidx.core.content.ContextCompat
import app.database.StoreNames
import app.diff.CategoryDiffCallback
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.k4.R

class StreamCategoryAdapter(
    private var items: java.util.ArrayList<CategoryModel>,
    private var context: Context,
    private var type: String,
    @JvmField
    var selectedCategory: CategoryModel?,
    @JvmField
    val listener: CategoryClickListener
) : RecyclerView.Adapter<StreamCategoryAdapter.CategoryViewHolder>(), Filterable {

    /**
     * This is true until the selected row is first bound, which then takes focus once. Later binds
     * of that row only repaint it.
     */
    @JvmField
    var firstFocus: Boolean = true
    /**
     * This is the unfiltered list the filter searches. It is filled once in init and never
     * refreshed, so items added to items later cannot be found by search.
     */
    private var allItems = java.util.ArrayList<CategoryModel>()

    init {
        this.firstFocus = true
        // Order "2" and "3" sort the caller's list in place. Any other value keeps the given
        // order.
        when (StoreNames.getSortOrder(this@StreamCategoryAdapter.type)) {
            "2" -> this.items.sortWith(CategorySortComparator.BY_NAME_B)
            "3" -> this.items.sortWith(FileSortComparator.BY_NAME_DESC_B)
        }
        // The copy is taken after sorting, so filter results keep the same order.
        allItems.addAll(items)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_categories_list, parent, false))

    override fun onBindViewHolder(rowHolder: CategoryViewHolder, position: Int) {
        val model = items[position]
        rowHolder.title.text = model.categoryName ?: ""
        rowHolder.title.isSelected = true
        rowHolder.outer.setOnClickListener(CategoryClickHandler(rowHolder, this, model))
        rowHolder.title.setOnClickListener(CategoryClickHandler(rowHolder, this, model))
        // With no selection, backgrounds are left as they are.
        if (selectedCategory != null) {
            // A category with a null or empty id never counts as selected, even when the
            // selection's id is also empty.
            if (model.categoryId.isNullOrEmpty() || model.categoryId != selectedCategory?.categoryId) {
                rowHolder.title.background = ContextCompat.getDrawable(context, R.drawable.shape_blank_focus)
                return
            }
            // Only the first bound selected row takes focus
            if (firstFocus) {
                rowHolder.outer.requestFocus()
                firstFocus = false
            }
            rowHolder.title.background = ContextCompat.getDrawable(context, R.drawable.channel_item_bg)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(charSequence: CharSequence): FilterResults {
                var matchingCategories: java.util.ArrayList<CategoryModel> = java.util.ArrayList()
                // An empty query yields allItems itself, which publishResults then copies into
                // items.
                if (charSequence.toString().isEmpty()) {
                    matchingCategories = allItems
                } else {
                    if (allItems.isNotEmpty()) {
                        for (candidate in allItems) {
                            // Matching is a case-insensitive substring test, so the query "new"
                            // matches "World News". The second, case-sensitive test can only match
                            // where the first already did.
                            if ((candidate.categoryName ?: "").lowercase()
                                    .contains(charSequence.toString().lowercase()) ||
                                (candidate.categoryName ?: "").contains(charSequence)
                            ) {
                                matchingCategories.add(candidate)
                            }
                        }
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = matchingCategories
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                try {
                    var arrayList = filterResults.values as java.util.ArrayList<CategoryModel>
                    if (arrayList.isEmpty()) {
                        arrayList = java.util.ArrayList<CategoryModel>()
                    }
                    // The diff compares the new list with the current items and is dispatched
                    // before items is replaced. The order matters because the callback reads the
                    // old list while computing.
                    val calculateDiff = DiffUtil.calculateDiff(CategoryDiffCallback(arrayList, items))
                    calculateDiff.dispatchUpdatesTo(this@StreamCategoryAdapter)
                    items.clear()
                    items.addAll(arrayList)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }

    interface CategoryClickListener {
        fun onCategoryClick(model: CategoryModel)
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        val outer: LinearLayout = itemView.findViewById(R.id.ll_outer)
        val title: TextView = itemView.findViewById(R.id.tv_title)
    }
}
