/*
 * Shows a list of menu entries as rows with an icon and a label, and reports a tap on a row
 * through one text callback. Each bound row wires both its outer layout and its card to the same
 * call and passes the entry's title. The receiver therefore tells entries apart by title alone,
 * and an entry with a null title reports an empty string.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.interfaces.TextCallback
import app.models.MenuEntry
import com.velbevel.k4.R

class ProfileAdapter(
    private val context: Context,
    private val items: java.util.ArrayList<MenuEntry>,
    @JvmField
    var callback: TextCallback
) : RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder =
        ProfileViewHolder(LayoutInflater.from(context).inflate(R.layout.profile_fragment_adapter, parent, false))

    override fun onBindViewHolder(rowHolder: ProfileViewHolder, position: Int) {
        items[position].also { item ->
            // The entry's label (in the app's language); its title is the key the handler matches.
            rowHolder.title.text = item.subtitle
            rowHolder.icon.setImageDrawable(item.icon)
            // Both listeners capture this item at bind time. Rebinding a recycled holder replaces
            // them, so a tap reports the entry currently shown rather than one bound earlier.
            rowHolder.outer.setOnClickListener { callback.onText(item.title ?: "") }
            rowHolder.card.setOnClickListener { callback.onText(item.title ?: "") }
        }
    }

    /**
     * Looks up the four views once per inflated row, so binding only assigns values.
     */
    class ProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.text)
        val outer: RelativeLayout = itemView.findViewById(R.id.rlOuter)
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val card: CardView = itemView.findViewById(R.id.cardOuter)

        companion object {
            const val defaultType = 0
        }
    }
}
