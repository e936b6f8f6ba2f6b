/*
 * Lists installed apps with their label, package name and icon, each loaded through the
 * PackageManager on every bind. Tapping a row passes its package name and label to listener.
 */
package adapters

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.k4.R

class InstalledAppAdapter(
    val context: Context,
    @JvmField
    val apps: List<ApplicationInfo>,
    @JvmField
    var listener: OnAppClickListener,
) : RecyclerView.Adapter<InstalledAppAdapter.AppViewHolder>() {
     /**
      * Fetched once at construction and reused for every label and icon lookup.
      */
     @JvmField
     var packageManager: PackageManager = context.getPackageManager()

    override fun getItemCount(): Int {
        return apps.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        holder.appNameView.setText(apps[position].loadLabel(packageManager))
        holder.packageNameView.setText(apps[position].packageName)
        holder.iconView.setImageDrawable(apps[position].loadIcon(packageManager))
        // The click lambda captures the bind-time position and loads the label again at click
        // time, instead of reading the text shown in the row.
        holder.containerView.setOnClickListener(View.OnClickListener({
            listener.onAppSelected(
                apps[position].packageName,
                apps[position].loadLabel(packageManager).toString()
            )
        }))
    }

    fun interface OnAppClickListener {
        fun onAppSelected(packageName: String?, appName: String?)
    }


    /**
     * Uses the same custom_externalplayer_layout as ExternalPlayerAdapter, so the holder finds the
     * same view ids.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.custom_externalplayer_layout, parent, false)
        return AppViewHolder(view)
    }

    inner class AppViewHolder( view: View) : RecyclerView.ViewHolder(view) {
        var appNameView: TextView = view.findViewById<TextView>(R.id.tv_appname)
        var iconView: ImageView = view.findViewById<ImageView>(R.id.iv_app_logo)
        var containerView: LinearLayout = view.findViewById<LinearLayout>(R.id.ll_outer)
        var packageNameView: TextView = view.findViewById<TextView>(R.id.tv_packagename)
    }
}
