/*
 * Binds each category's name and a lock or unlock icon from isLocked. The whole row gets a
 * CategoryClickHandler of type 0, which receives this adapter, the model and the holder, so the
 * handler can reach the row it changes.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.database.LocalDbHelper
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.k4.R

/**
 * The categories of one type on a parental control tab, each with its lock icon. Tapping a row
 * locks or unlocks the category for the current profile (CategoryClickHandler type 0).
 */
class ParentalCategoryAdapter(
    @JvmField val context: Context,
    val categories: ArrayList<CategoryModel>
) : RecyclerView.Adapter<ParentalCategoryAdapter.ViewHolder>() {

    /**
     * This public helper is built once per adapter from the same context, for code that holds the
     * adapter.
     */
    @JvmField
    val dbHelper = LocalDbHelper(context)

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.parental_category_adapter, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = categories[position]
        // The title and lock views are looked up as nullable. A layout without them leaves that
        // part of the row blank and does not fail.
        holder.title?.text = model.categoryName
        holder.lockIcon?.setImageDrawable(
            ContextCompat.getDrawable(context, if (model.isLocked) R.drawable.ic_password else R.drawable.ic_unlock)
        )
        // The row is bound from model.isLocked only, so the icon reflects the model's state at
        // each bind.
        holder.outer.setOnClickListener(CategoryClickHandler(this, model, holder, 0))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        val outer: View = itemView.findViewById(R.id.ll_outer)
        @JvmField
        val title: TextView? = itemView.findViewById(R.id.tv_title)
        @JvmField
        val lockIcon: ImageView? = itemView.findViewById(R.id.iv_lock)
    }
}
