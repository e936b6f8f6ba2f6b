/*
 * Builds a profile and settings menu screen. onViewCreated fills menuItems with MenuEntry rows,
 * some of them only under conditions such as the login type, a TV device, the hideLiveTv flag or
 * the Android version. It then shows the account name and expiry date from preferences and binds
 * the rows to a ProfileAdapter whose clicks go to SettingsMenuHandler. The rows appear in a
 * two-column grid on TV or tablet and in a vertical list otherwise. closeDrawer shuts the
 * dashboard's start drawer on non-TV devices, and openEpgImport either asks for an EPG URL or
 * starts ImportEPGActivity.
 */
package app.ui

import adapters.ProfileAdapter
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AppUtils
import app.callbacks.ButtonFocusListener
import app.callbacks.DialogHelper
import app.callbacks.DismissDialogClickListener
import app.callbacks.EpgUrlSaveListener
import app.database.AppPrefs
import app.database.AppPreferences
import app.listeners.ConnectClickListener
import app.models.MenuEntry
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.ImportEPGActivity
import com.velbevel.k4.R

class ProfileFragment: Fragment() {

    companion object {
        @JvmField
        var instance : ProfileFragment? = null
    }

    /**
     * Rows handed to ProfileAdapter, in the order they were added; the list is cleared at the
     * start of each onViewCreated so a recreated view does not duplicate entries.
     */
    private val menuItems = ArrayList<MenuEntry>()
    /**
     * Set in onCreateView; being lateinit, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View

    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false)
        return rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each row's title is a fixed English key and its subTitle is the localized string resource,
     * and ProfileAdapter receives both; the whole menu is skipped when no context is available.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        context?.let { mContext ->
            menuItems.clear()
            if (!AppUtils.isXtreamLogin()) addMenuItem("Catch Up", getString(R.string.catch_up), ContextCompat.getDrawable(mContext, R.drawable.ic_catch_up))
            // The EPG guide of the favourite channels (EpgFragment).
            addMenuItem("EPG", getString(R.string.epg), ContextCompat.getDrawable(mContext, R.drawable.ic_grid_epg))
            addMenuItem("radio", getString(R.string.radio), ContextCompat.getDrawable(mContext, R.drawable.ic_radio))
            addMenuItem("settings", getString(R.string.settings), ContextCompat.getDrawable(mContext, R.drawable.ic_data_flow))
            addMenuItem("Refresh Data", getString(R.string.refresh_movie_data), ContextCompat.getDrawable(mContext, R.drawable.ic_refresh))
            addMenuItem("Refresh Epg", getString(R.string.refresh_epg), ContextCompat.getDrawable(mContext, R.drawable.ic_refresh))
            addMenuItem("Player Selection", getString(R.string.player_selection), ContextCompat.getDrawable(mContext, R.drawable.ic_player_setting))
            addMenuItem("Parental Control", getString(R.string.parental_control), ContextCompat.getDrawable(mContext, R.drawable.ic_password))
            // The local media entry is left out on TV devices.
            if (!AppUtils.isTv(mContext)) addMenuItem("Android Local", getString(R.string.android_local_media), ContextCompat.getDrawable(mContext, R.drawable.ic_folder_nav))
            // hideLiveTv defaults to false and stays false when AppPrefs.prefs is null, so
            // Recording is shown unless the flag is stored as true.
            var hiddenLiveTV = false
            AppPrefs.prefs?.getBoolean("hideLiveTv", false)?.let {
                hiddenLiveTV = it
            }
            if (!hiddenLiveTV) addMenuItem("Recording", getString(R.string.recording), ContextCompat.getDrawable(mContext, R.drawable.ic_record))
            addMenuItem("Playlist", getString(R.string.playlist), ContextCompat.getDrawable(mContext, R.drawable.ic_play_playlist_nav))
            // External Player is offered only below API 30 (VERSION_CODES.R).
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) addMenuItem("External Player", getString(R.string.external_player), ContextCompat.getDrawable(mContext, R.drawable.ic_play_accent))
            addMenuItem("themes", getString(R.string.app_themes), ContextCompat.getDrawable(mContext, R.drawable.ic_theme))
            addMenuItem("language", getString(R.string.app_language), ContextCompat.getDrawable(mContext, R.drawable.ic_language))
            addMenuItem("Speed Test", getString(R.string.speed_test), ContextCompat.getDrawable(mContext, R.drawable.ic_motor))
            addMenuItem("Clear Data", getString(R.string.clear_data), ContextCompat.getDrawable(mContext, R.drawable.ic_delete_nav))
            addMenuItem("VPN", getString(R.string.vpn_profile), ContextCompat.getDrawable(mContext, R.drawable.ic_vpn))
            addMenuItem("BackUp", getString(R.string.backup), ContextCompat.getDrawable(mContext, R.drawable.ic_data_flow))
            addMenuItem("Check Update", getString(R.string.check_update), ContextCompat.getDrawable(mContext, R.drawable.ic_refresh))
            addMenuItem("Other App", getString(R.string.other_application), ContextCompat.getDrawable(mContext, R.drawable.ic_app_logo))
            addMenuItem("About Us", getString(R.string.about_us), ContextCompat.getDrawable(mContext, R.drawable.ic_app_logo))
            addMenuItem("Logout", getString(R.string.logout), ContextCompat.getDrawable(mContext, R.drawable.ic_logout_gray))
        }
        // The header name comes straight from the "name" preference, and is empty when it is unset
        // or prefs is null.
        rootView.findViewById<TextView?>(R.id.tvName)?.let {
            val name = (AppPreferences.prefs?.getString("name", "") ?: "")
            it.text = name
        }

        val name = AppPreferences.prefs?.getString("name", "") ?: ""
        // A non-empty name wins over username; for example, name "" and username "u1" give
        // displayName "u1".
        val displayName = if (name.isNotEmpty()) AppPreferences.prefs?.getString("name", "") ?: "" else AppPreferences.prefs?.getString("username", "") ?: ""
        rootView.findViewById<TextView?>(R.id.tvUsername)?.let {
            // Only the label is wrapped in white bold HTML; displayName is appended after it and
            // the whole string is rendered through AppUtils.fromHtml.
            val nameHtml = "<font color='#ffffff'><b>" + getString(R.string.name) + ":</b></font> " + displayName
            it.text = AppUtils.fromHtml(nameHtml)
        }
        // A missing login_type or a null prefs falls back to "xtream code api", which keeps both
        // the URL row and the next arrow visible.
        val appLoginType = AppPrefs.prefs?.getString("login_type", "xtream code api") ?: "xtream code api"
        // For "xtream code m3u" this row is hidden with GONE, yet its expiry text is still filled
        // in just below.
        if (appLoginType == "xtream code m3u") rootView.findViewById<TextView?>(R.id.tvURL)?.let { it.visibility = View.GONE }
        rootView.findViewById<TextView?>(R.id.tvURL)?.let {
            val expiryHtml = "<font color='#ffffff'><b>" + getString(R.string.account_expiry_date) + "</b></font> " + AppUtils.getExpiryDate(context)
            it.text = AppUtils.fromHtml(expiryHtml)
        }
        rootView.findViewById<TextView?>(R.id.tvManageProfile)?.let { it.visibility = View.GONE }
        // The arrow's click goes to ConnectClickListener with code 14; for m3u logins the arrow is
        // made INVISIBLE, which keeps its layout space, and its listener stays attached.
        rootView.findViewById<ImageView>(R.id.iv_next).setOnClickListener(ConnectClickListener(this, 14))
        if (appLoginType == "xtream code m3u") rootView.findViewById<ImageView?>(R.id.iv_next)?.visibility = View.INVISIBLE
        // Two grid columns are used on TV or tablet, otherwise a vertical LinearLayoutManager, and
        // the adapter receives menuItems together with a SettingsMenuHandler for this fragment.
        context?.let { mContext ->
            rootView.findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager = if (AppUtils.isTv(mContext) || AppUtils.isTablet(mContext)) GridLayoutManager(mContext, 2) else LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            rootView.findViewById<RecyclerView?>(R.id.recyclerView)?.adapter = ProfileAdapter(mContext, menuItems, SettingsMenuHandler(this))
        }
    }

    /**
     * Appends one MenuEntry, so the order of the calls in onViewCreated fixes the order of the
     * rows given to the adapter.
     */
    fun addMenuItem(title: String, subTitle: String, image: Drawable?) {
        val req = MenuEntry()
        req.title = title
        req.subtitle = subTitle
        req.icon = image
        menuItems.add(req)
    }

    /**
     * Does nothing on TV, outside DashboardActivity or when the activity has no R.id.drawer view;
     * otherwise it closes the START drawer only if that drawer is open, looking it up again on
     * every use.
     */
    fun closeDrawer() {
        getActivity()?.let { mActivity ->
            if (!AppUtils.isTv(mActivity) && mActivity is DashboardActivity && mActivity.findViewById<DrawerLayout>(R.id.drawer) != null) {
                if (mActivity.findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(GravityCompat.START)) mActivity.findViewById<DrawerLayout>(R.id.drawer)?.closeDrawer(GravityCompat.START)
            }
        }
    }

    /**
     * Does nothing without a context. An Xtream login with an empty saved epg_url gets a dialog to
     * enter one, while a saved URL or a non-Xtream login goes straight to ImportEPGActivity.
     */
    fun openEpgImport() {
        context?.let { mContext ->
            if (AppUtils.isXtreamLogin()) {
                val epgURL = AppPrefs.prefs?.getString("epg_url", "") ?: ""
                if (epgURL.isEmpty()) {
                    // DialogHelper builds the dialog from dialog_epg_url, and a touch outside it
                    // cancels it.
                    val alertDialog: Dialog = DialogHelper.createDialog(mContext, R.layout.dialog_epg_url)
                    alertDialog.setCanceledOnTouchOutside(true)
                    // Setup and show happen only when the dialog has a window; etUrl is cast as
                    // nullable, but the two buttons are not.
                    alertDialog.window?.let {
                        val btn_positive = alertDialog.findViewById<View?>(R.id.btn_positive) as Button
                        val btn_negative = alertDialog.findViewById<View?>(R.id.btn_negative) as Button
                        val et_url = alertDialog.findViewById<View?>(R.id.etUrl) as EditText?
                        btn_negative.setOnClickListener(DismissDialogClickListener(alertDialog, 2))
                        btn_positive.setOnClickListener(EpgUrlSaveListener(et_url, alertDialog, false, mContext))
                        // Each button gets its own ButtonFocusListener bound to that same button.
                        btn_positive.onFocusChangeListener = ButtonFocusListener(btn_positive, mContext)
                        btn_negative.onFocusChangeListener = ButtonFocusListener(btn_negative, mContext)
                        // A transparent window background lets the layout's own drawing show in
                        // place of the default dialog background.
                        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        alertDialog.show()
                    }
                } else {
                    mContext.startActivity(Intent(mContext, ImportEPGActivity::class.java))
                }
            } else {
                mContext.startActivity(Intent(mContext, ImportEPGActivity::class.java))
            }
        }
    }

}
