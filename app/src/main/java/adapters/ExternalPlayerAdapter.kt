/*
 * Lists saved external players, showing each one's name, its package and the icon of the installed
 * package. Taps and long presses go to listener objects that receive this adapter and the row
 * position. RemoveExternalPlayerAction reads apps, context and activity from the adapter to delete
 * a row and refresh the activity's empty state.
 */
package adapters

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.k4.R

class ExternalPlayerAdapter(
    val context: Context,
    val apps: ArrayList<ExternalPlayerModelClass>, val activity: AddedExternalPlayerActivity

) : RecyclerView.Adapter<ExternalPlayerAdapter.ExternalPlayerViewHolder>() {
    override fun getItemCount(): Int {
        return apps.size
    }

    override fun onBindViewHolder(holder: ExternalPlayerViewHolder, position: Int) {
        holder.appNameView.setText(apps[position].appName)
        holder.packageNameView.setText(apps[position].packageName)
        // Icons come from the installed package. If that package is missing, the lookup throws,
        // the error is logged and the row's icon is cleared.
        try {
            val packageManager: PackageManager = context.packageManager
            val icon =
                packageManager.getApplicationIcon(apps[position].packageName)
            holder.iconView.setImageDrawable(icon)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            holder.iconView.setImageDrawable(null)
        }

        // Each listener gets the position at bind time. After a removal, notifyDataSetChanged
        // rebinds the rows, so the stored positions follow the shortened list.
        holder.containerView.setOnClickListener(
            ExternalPlayerClickListener(
                this,
                position
            )
        )
        holder.containerView.setOnLongClickListener(
            ExternalPlayerLongClickListener(this, position)
        )
    }

    /**
     * Inflates with the adapter's context rather than the parent's, attaching to the parent only
     * for layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExternalPlayerViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.custom_externalplayer_layout, parent, false)
        return ExternalPlayerViewHolder(view)
    }

    /**
     * The view ids are shared with InstalledAppAdapter, because both adapters inflate
     * custom_externalplayer_layout.
     */
    inner class ExternalPlayerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val appNameView: TextView = view.findViewById<TextView>(R.id.tv_appname)
        val packageNameView: TextView = view.findViewById<TextView>(R.id.tv_packagename)
        val containerView: LinearLayout = view.findViewById<LinearLayout>(R.id.ll_outer)
        val iconView: ImageView = view.findViewById<ImageView>(R.id.iv_app_logo)
    }
}
