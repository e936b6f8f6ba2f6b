package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.interfaces.MultiUserListener
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.k4.R

/**
 * The saved profiles of MultiUserActivity: a tap logs in with the profile, a long press opens its
 * edit/delete menu, the delete icon asks to delete it. The listener is the screen.
 */
class MultiUserAdapter(
    @JvmField val context: Context,
    @JvmField val listener: MultiUserListener,
    private val users: ArrayList<MultiUserDBModel>
) : RecyclerView.Adapter<MultiUserAdapter.UserViewHolder>() {

    override fun getItemCount(): Int = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder =
        UserViewHolder(LayoutInflater.from(context).inflate(R.layout.multi_user_adapter_layout, parent, false))

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val model = users[position]
        // A profile saved from the login screen has no name of its own: its username stands in.
        holder.name.text = model.name.ifEmpty { model.p1 }
        holder.type.text = if (model.type == "xtream code m3u") "M3U" else "Xtream Codes API"
        holder.outer.setOnClickListener(ActionClickListener(this, model, 4))
        holder.outer.setOnLongClickListener(MultiUserLongClickListener(this, model))
        holder.delete.setOnClickListener(ActionClickListener2(this, model, 1))
    }

    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val outer: LinearLayout = itemView.findViewById(R.id.llOuter)
        val name: TextView = itemView.findViewById(R.id.tvName)
        val type: TextView = itemView.findViewById(R.id.tvUsername)
        val delete: ImageView = itemView.findViewById(R.id.delete_icon)
    }
}
