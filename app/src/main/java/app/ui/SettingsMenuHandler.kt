/*
 * Turns a menu title chosen in ProfileFragment's drawer into an action. It closes the drawer, then
 * matches the title against exact literals to start an activity, open a dialog, open a store page
 * or swap the dashboard's fragment. A title with no match only closes the drawer. Every branch
 * runs inside one try, so an exception in any of them is printed rather than thrown to the caller;
 * the store link has its own try so that its failure can show a toast.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.velbevel.devplayer.activities.AboutActivity
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.activities.AppLanguageActivity
import com.velbevel.devplayer.activities.AppUpdateActivity
import com.velbevel.devplayer.activities.BackUpActivity
import com.velbevel.devplayer.activities.ClearActivity
import com.velbevel.devplayer.activities.ParentalControlActivity
import com.velbevel.devplayer.activities.PlayerSelectionActivity
import com.velbevel.devplayer.activities.RecordingActivity
import com.velbevel.devplayer.activities.SettingActivity
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.activities.StreamFragmentActivity
import com.velbevel.devplayer.activities.ThemeActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity
import com.velbevel.k4.R
import com.velbevel.ndplayer.activities.MainActivity

import app.interfaces.TextCallback
import app.callbacks.DialogHelper
import app.callbacks.RecordingManager
import app.callbacks.ToastFactory

class SettingsMenuHandler(
    val host: ProfileFragment
) : TextCallback {
    /**
     * Does nothing when the host has no activity, and the drawer then stays open.
     */
    override fun onText(title: String) {
        try {
            val activity = host.activity ?: return
            // Closes the drawer for every title, matched or not, before any action starts.
            host.closeDrawer()

            // Titles must match exactly, including case, as with "language" and "themes" next to
            // "Speed Test". Parental Control is started for result on the activity with request
            // code 1010, the code on which CategoryListFragment reloads.
            when (title) {

                "Logout" ->
                    DialogHelper.showLogoutDialog(activity)

                "Speed Test" ->
                    activity.startActivity(
                        Intent(activity, SpeedTestActivity::class.java)
                    )

                "Android Local" ->
                    activity.startActivity(
                        Intent(activity, MainActivity::class.java)
                    )

                "language" ->
                    activity.startActivity(
                        Intent(activity, AppLanguageActivity::class.java)
                    )

                "External Player" ->
                    activity.startActivity(
                        Intent(activity, AddedExternalPlayerActivity::class.java)
                    )

                "Player Selection" ->
                    activity.startActivity(
                        Intent(activity, PlayerSelectionActivity::class.java)
                    )

                "Recording" ->
                    activity.startActivity(
                        Intent(activity, RecordingActivity::class.java)
                    )

                "Parental Control" ->
                    activity.startActivityForResult(
                        Intent(activity, ParentalControlActivity::class.java),
                        1010
                    )

                "themes" ->
                    activity.startActivity(
                        Intent(activity, ThemeActivity::class.java)
                    )

                "Check Update" ->
                    activity.startActivity(
                        Intent(activity, AppUpdateActivity::class.java)
                    )

                "VPN" ->
                    activity.startActivity(
                        Intent(activity, VPNConnectActivity::class.java)
                    )

                "Other App" -> {
                    val context = host.activity ?: return
                    // ACTION_VIEW with no app to handle it throws ActivityNotFoundException;
                    // catching it here shows the device_not_supported toast instead of reaching
                    // only the outer log.
                    try {
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" +
                                            "com.example.otherapp"
                                )
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The toast is built on AppActivity.instance rather than the local
                        // activity; 3000 and 3 are passed through to ToastFactory as given.
                        ToastFactory.create(
                            AppActivity.instance,
                            context.getString(R.string.device_not_supported),
                            3000,
                            3
                        ).show()
                    }
                }

                "Refresh Data" -> {
                    // Uses the fragment's context and stops when the fragment is detached. The
                    // dialog receives the scope "all" and a DropAllCallback bound to that context.
                    val context = host.context ?: return
                    DialogHelper.showRefreshDataDialog(
                        context,
                        "all",
                        DropAllCallback(context)
                    )
                }

                "radio" -> {
                    // Built on host.context and started through the fragment, unlike most
                    // branches, which start from the activity.
                    val intent = Intent(
                        host.context,
                        StreamFragmentActivity::class.java
                    )
                    val bundle = Bundle().apply {
                        putString("type", "radio")
                    }
                    intent.putExtras(bundle)
                    // "type" is set to "radio" both through the bundle and directly, so the extra
                    // ends up with that one value either way.
                    intent.putExtra(
                        "type",
                        "radio"
                    )
                    host.startActivity(intent)
                }

                "Catch Up" -> {
                    // Catch Up and Playlist both open StreamActivity with a built model: categoryId
                    // "-1", categoryName the localized "all" string, and streamType the content kind.
                    val model = CategoryModel().apply {
                        categoryName = host.getString(R.string.all)
                        categoryId = "-1"
                        // The "tv_archive" kind is what sets Catch Up apart from Playlist's
                        // "playlist".
                        streamType = "tv_archive"
                    }

                    val intent = Intent(
                        activity,
                        StreamActivity::class.java
                    ).apply {
                        putExtra("model", model)
                    }
                    host.startActivity(intent)
                }

                "Refresh Epg" ->
                    host.openEpgImport()

                // The guide takes the dashboard's content area, as the sections do. It is no
                // section (-1), so each tab, More too, leaves it.
                "EPG" ->
                    (activity as? com.velbevel.devplayer.activities.DashboardActivity)?.let {
                        RecordingManager.currentSection = -1
                        // Runs only when the host activity is a DashboardActivity; from any other
                        // activity this title does nothing beyond closing the drawer.
                        it.replaceFragment(EpgFragment())
                    }

                "Clear Data" ->
                    activity.startActivity(
                        Intent(activity, ClearActivity::class.java)
                    )

                "settings" ->
                    activity.startActivity(
                        Intent(activity, SettingActivity::class.java)
                    )

                "About Us" ->
                    activity.startActivity(
                        Intent(activity, AboutActivity::class.java)
                    )

                "Playlist" -> {
                    host.closeDrawer()
                    val model = CategoryModel().apply {
                        categoryName = host.getString(R.string.all)
                        categoryId = "-1"
                        streamType = "playlist"
                    }

                    val intent = Intent(
                        host.context,
                        StreamActivity::class.java
                    ).apply {
                        putExtra("model", model)
                    }
                    // The intent is built on host.context but started from the activity.
                    activity.startActivity(intent)
                }

                "BackUp" ->
                    activity.startActivity(
                        Intent(
                            activity,
                            BackUpActivity::class.java
                        ).apply {
                            // Sets the title "BackUp" as the intent action that BackUpActivity
                            // receives.
                            action = title
                        }
                    )
            }
        } catch (e: Exception) {
            // Catches failures from every branch; by then the drawer has already been closed.
            e.printStackTrace()
        }
    }
}
