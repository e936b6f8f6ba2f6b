/*
 * Shows categories in a RecyclerView, sorts them once on construction by the sort order stored for
 * the stream type, and filters them by name. The adapter keeps two lists. categories is the live
 * list that getItemCount and onBindViewHolder read and that the filter rewrites in place.
 * allCategories is a copy taken before sorting, and it is never changed. Binding highlights the
 * row whose id matches selectedCategory and gives it focus only the first time, guarded by
 * focusPending. Live streams use their own layout and background highlight; other types change the
 * title's size and colour instead.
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.database.StoreNames
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.k4.R
import app.diff.CategoryDiffCallback
import java.util.Locale

class CategoryAdapter(
    var categories: ArrayList<CategoryModel>,
    var context: Context,
    @JvmField
    var selectedCategory: CategoryModel?,
    recyclerView: RecyclerView?,
    var streamType: String?,
    @JvmField
    val listener: OnCategoryClickListener,
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>(), Filterable {
    fun interface OnCategoryClickListener {
        fun onCategoryClick(category: CategoryModel)
    }


    /**
     * Filled in init before the sort runs, so filter results, including the full list returned for
     * an empty query, keep the order the list was passed in, not the sorted order.
     */
    val allCategories: ArrayList<CategoryModel> = ArrayList<CategoryModel>()
    /**
     * Starts true so that the first bind of the selected row requests focus. It is then cleared,
     * so rebinds from scrolling or refiltering only restyle the row and do not pull focus back.
     */
    var focusPending: Boolean = true

    init {
        this.allCategories.addAll(categories)
        // Only stored values "2" and "3" reorder the list, each with its own comparator. Any other
        // value, or a null streamType, keeps the incoming order.
        this.streamType?.let { type ->
            when (StoreNames.getSortOrder(type)) {
                "2" -> {
                    this.categories.sortWith(CategorySortComparator.BY_NAME_B)
                }

                "3" -> {
                    this.categories.sortWith(FileSortComparator.BY_NAME_DESC_B)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return categories.size
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val query = charSequence.toString()
                // An empty query returns allCategories itself rather than a copy. publishResults
                // only copies its items into categories, so the full set comes back.
                val categoryList = if (query.isEmpty()) {
                    allCategories
                } else {
                    val matchingCategories = ArrayList<CategoryModel>()
                    if (allCategories != null && allCategories.isNotEmpty()) {
                        for (categoryModel in allCategories) {
                            // The name and the query are both lowercased with Locale.ROOT, so
                            // "Sport" matches "Sports HD". A null name is treated as "" and
                            // matches no non-empty query.
                            if ((categoryModel.categoryName?.lowercase(Locale.ROOT)
                                    ?: "").contains(
                                    query.lowercase(
                                        Locale.ROOT
                                    ), false
                                ) ||
                                (categoryModel.categoryName ?: "").contains(
                                    charSequence,
                                    false
                                )
                            ) {
                                matchingCategories.add(categoryModel)
                            }
                        }
                    }
                    matchingCategories
                }
                val filterResults = FilterResults()
                filterResults.values = categoryList
                return filterResults
            }

            /**
             * Diffs the filtered list against categories and notifies the adapter, then replaces
             * the contents of categories, the same list object the constructor received. Any
             * exception, such as a failed cast of the results, is printed and swallowed.
             */
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                try {
                    var arrayList = filterResults.values as ArrayList<CategoryModel>
                    if (arrayList.isEmpty()) {
                        arrayList = ArrayList()
                    }
                    val list = categories
                    if (list != null) {
                        val calculateDiff =
                            DiffUtil.calculateDiff(
                                CategoryDiffCallback(
                                    arrayList,
                                    list
                                )
                            )
                        calculateDiff.dispatchUpdatesTo(this@CategoryAdapter)
                        list.clear()
                        list.addAll(arrayList)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Only streamType "live" uses the live layout; any other value, including null, gets the
     * season/category layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflate: View
        if (streamType != null && streamType == "live") {
            inflate =
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.live_cat_adapter_fragment_layout, viewGroup, false)
        } else {
            inflate =
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.custom_seasoncat, viewGroup, false)
        }

        return CategoryViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val categoryModel = categories[position]
        holder.titleView.setText(categoryModel.categoryName ?: "")
        holder.titleView.isSelected = true

        // The container and the title both forward to an ActionClickListener built with this row's
        // category and the value 3, so a tap on either one acts the same.
        holder.containerView.setOnClickListener(View.OnClickListener({
            ActionClickListener(this, categoryModel, 3).onClick(it)
        }))

        holder.titleView.setOnClickListener(View.OnClickListener({
            ActionClickListener(this, categoryModel, 3).onClick(it)
        }))


        // If selectedCategory is null, setItemSelected is not called and a recycled row keeps its
        // last styling. Ids are compared case-sensitively, and an empty or null id never matches.
        selectedCategory?.let { selected ->
            if (!categoryModel.categoryId.isNullOrEmpty() && categoryModel.categoryId.equals(
                    selected.categoryId, false
                )
            ) {
                if (focusPending) {
                    holder.containerView.requestFocus()
                    focusPending = false // Prevent repeated focus
                }
                holder.setItemSelected(true)
            } else {
                holder.setItemSelected(false)
            }
        }
    }

    inner class CategoryViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        val titleView: TextView =
            view.findViewById<TextView>(R.id.tv_title)
        val containerView: LinearLayout =
            view.findViewById<LinearLayout>(R.id.ll_outer)

        /**
         * Live rows swap the title's background drawable. Other rows switch the text between 20
         * and 18 and between the accent colour and white.
         */
        fun setItemSelected(selected: Boolean) {
            if (streamType == "live") {
                titleView.background =
                    ContextCompat.getDrawable(
                        context,
                        if (selected) R.drawable.channel_item_bg else R.drawable.shape_blank_focus
                    )
            } else {
                titleView.textSize = if (selected) 20.0f else 18.0f
                titleView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (selected) R.color.colorAccent else R.color.colorWhite
                    )
                )
            }
        }
    }
}
