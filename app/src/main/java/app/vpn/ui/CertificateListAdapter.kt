/*
 * Lists saved VPN certificate entries, one row per VpnModel showing its user name and file path,
 * and sends row gestures to AddedVpnCertificateActivity. Taps on the foreground, card, outer
 * layout or next arrow all reach onCertificateClick, the card and outer layout by forwarding to
 * the foreground; the edit icon calls onCertificateEditClick and the delete icon a
 * DialogClickListener. Long presses open the activity's popup menu. The adapter never modifies the
 * list itself.
 */
package app.vpn.ui

import adapters.DialogClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AppUtils
import com.velbevel.devplayer.vpn.activties.AddedVpnCertificateActivity
import com.velbevel.devplayer.vpn.models.VpnModel
import com.velbevel.k4.R

/**
 * activity is copied from context once, at construction, so assigning a new context later leaves
 * activity on the original screen.
 */
class CertificateListAdapter(
    var context: AddedVpnCertificateActivity,
    private val list: ArrayList<VpnModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = list.size

    /** The profile list screen, as the row's click listeners name it. */
    @JvmField
    val activity: AddedVpnCertificateActivity = context

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        CertificateViewHolder(
            LayoutInflater.from(context).inflate(R.layout.user_adapter_layout, viewGroup, false)
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates CertificateViewHolder.
        val certificateViewHolder = holder as CertificateViewHolder
        val model = list[position]

        certificateViewHolder.tvUsername.text = model.userName.orEmpty()
        // orEmpty keeps a null path from appearing as the word null after the bold white label.
        certificateViewHolder.tvURL.text = AppUtils.fromHtml(
            "<font color='#ffffff'><b>" + context.getString(R.string.file_path) + ":</b></font> " + model.filePath.orEmpty()
        )

        certificateViewHolder.rlForeground.setOnClickListener {
            context.onCertificateClick(model)
        }

        certificateViewHolder.ivNext.setOnClickListener {
            context.onCertificateClick(model)
        }

        // The dialog listener gets this adapter, the row's model and code 7, and is run at once
        // with the tapped view.
        certificateViewHolder.deleteIcon?.setOnClickListener {
            DialogClickListener(this, model, 7).onClick(it)
        }

        // Forwarding through performClick keeps one tap action for the row, so changing
        // rlForeground's listener changes the card and outer layout too.
        certificateViewHolder.cardOuter.setOnClickListener {
            certificateViewHolder.rlForeground.performClick()
        }

        certificateViewHolder.ivEdit.setOnClickListener {
            context.onCertificateEditClick(model)
        }

        certificateViewHolder.llOuter.setOnClickListener {
            certificateViewHolder.rlForeground.performClick()
        }

        // Selected text views can marquee-scroll long names and paths, if the layout sets marquee
        // ellipsizing.
        certificateViewHolder.tvURL.isSelected = true
        certificateViewHolder.tvUsername.isSelected = true

        // Position is read when the press happens, so it stays right after rows move; returning
        // true consumes the long press, so no click follows it.
        certificateViewHolder.llOuter.setOnLongClickListener { itemView ->
            context.showPopupMenu(itemView, null, model, certificateViewHolder.bindingAdapterPosition)
            true
        }

        certificateViewHolder.cardOuter.setOnLongClickListener { itemView ->
            context.showPopupMenu(itemView, null, model, certificateViewHolder.bindingAdapterPosition)
            true
        }

        certificateViewHolder.ivNext.setOnLongClickListener { itemView ->
            context.showPopupMenu(itemView, null, model, certificateViewHolder.bindingAdapterPosition)
            true
        }
    }

    /**
     * Row views are looked up once per holder, not on every bind; an id missing from
     * user_adapter_layout fails here, when the holder is created.
     */
    inner class CertificateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvURL: TextView = itemView.findViewById(R.id.tvURL)
        val tvUsername: TextView = itemView.findViewById(R.id.tvUsername)
        val cardOuter: CardView = itemView.findViewById(R.id.cardOuter)

        init {
            // The profile image is looked up but not used by this adapter
            val profileImage: ImageView = itemView.findViewById(R.id.profileImage)
        }

        val ivNext: ImageView = itemView.findViewById(R.id.iv_next)
        val ivEdit: ImageView = itemView.findViewById(R.id.ivEdit)
        val deleteIcon: ImageView = itemView.findViewById(R.id.delete_icon)
        val rlForeground: RelativeLayout = itemView.findViewById(R.id.rlForeground)
        val llOuter: LinearLayout = itemView.findViewById(R.id.llOuter)
    }
}
