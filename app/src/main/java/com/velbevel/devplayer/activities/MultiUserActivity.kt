/*
 * Lists the saved profiles from MultiUserDatabase and lets the user log in to, edit or delete one
 * through the MultiUserListener callbacks. onCreate builds the screen and calls loadProfiles,
 * which reloads users and rebuilds the adapter; deleteProfile calls it again after its deletions
 * so the list reflects the removal. Login takes one of two paths chosen by model.type: an "xtream
 * code m3u" profile writes its values to the preference editors and hands its URL to
 * M3uPlaylistLoader, while any other type authenticates through the API built from p3. Editing
 * goes through editProfileLauncher, whose result MultiCallback receives.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.callbacks.ApiFactory
import app.callbacks.AppUtils
import app.callbacks.DialogHelper
import app.callbacks.LoadingDialog
import app.callbacks.LoginResponseCallback
import app.callbacks.LoginResultHandler
import app.callbacks.M3uPlaylistLoader
import app.callbacks.ThemeApplier
import app.callbacks.ToastFactory
import app.contracts.StartForResultContract
import app.database.AppPreferences
import app.database.AppPrefs
import app.database.ClearHelper
import app.database.DatabaseHelper
import app.database.MultiUserDatabase
import app.interfaces.ConfirmCallback
import app.interfaces.MultiUserListener
import app.listeners.ActivityClickListener
import app.listeners.BaseFullscreenActivity
import app.listeners.BrowseClickListener
import app.listeners.ConnectClickListener
import app.listeners.MultiCallback
import adapters.MultiUserAdapter
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.k4.R
import kotlinx.android.synthetic.main.activity_multi_user.*

class MultiUserActivity : BaseFullscreenActivity(), MultiUserListener {

    // Registered as a property initializer, so registration happens while the activity is
    // constructed and before it starts, which registerForActivityResult requires; openEditProfile
    // launches it.
    private val editProfileLauncher =
        registerForActivityResult(StartForResultContract(), MultiCallback(this, 1))

    var adapter: MultiUserAdapter? = null

    // Replaced as a whole on every loadProfiles call, and the adapter is built around this list.
    var users: ArrayList<MultiUserDBModel> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_multi_user)

        ll_add?.visibility = View.VISIBLE
        ivBack?.visibility = View.INVISIBLE
        ivBack?.isFocusable = false
        tv_title?.text = getString(R.string.profile)

        tvAdd?.text = getString(R.string.add_user)

        // TV and tablet devices get a two-column grid, and other devices get a single vertical
        // list.
        recyclerView?.layoutManager = if (AppUtils.isTv(this) || AppUtils.isTablet(this)) {
            GridLayoutManager(this, 2)
        } else {
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }

        ll_add_user?.setOnClickListener(ActivityClickListener(this, 6))

        ll_add?.setOnClickListener(ConnectClickListener(this, 7))

        ll_restore_backup?.setOnClickListener(BrowseClickListener(this, 6))
        // The restore-backup row is hidden right after it gets its listener.
        ll_restore_backup?.visibility = View.GONE

        loadProfiles()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On non-TV devices the activity is recreated so the layout and grid choice are rebuilt
        // for the new configuration; applyOrientation is called in both cases.
        if (!AppUtils.isTv(this)) {
            recreate()
        }
        AppUtils.applyOrientation(newConfig.orientation, this)
    }

    // Reads every profile fresh from the database and creates a new adapter each time, so callers
    // such as deleteProfile can simply call it again. With zero profiles no adapter is set and the
    // empty state is shown instead.
    fun loadProfiles() {
        users = MultiUserDatabase(this).getAllUsers()
        if (users.isEmpty().not()) {
            showEmptyState(true)
            adapter = MultiUserAdapter(this, this, users)
            recyclerView?.adapter = adapter
        } else {
            showEmptyState(false)
        }
    }

    // true shows the list and hides the empty view; false shows the empty view and moves focus to
    // the add-user row so a D-pad user lands on it, with up navigation pointing at iv_add.
    fun showEmptyState(hasUsers: Boolean) {
        if (hasUsers) {
            recyclerView?.visibility = View.VISIBLE
            ll_empty?.visibility = View.GONE
        } else {
            ll_empty?.visibility = View.VISIBLE
            ll_add_user?.requestFocus()
            ll_add_user?.requestFocusFromTouch()
            ll_add_user?.nextFocusUpId = R.id.iv_add
            recyclerView?.visibility = View.GONE
        }
    }

    // Only the m3u branch finishes its work here; the other branch's result arrives later through
    // LoginResponseCallback to LoginResultHandler.
    override fun loginProfile(model: MultiUserDBModel) {
        if (model.type == "xtream code m3u") {
            // An m3u profile with an empty p3 URL does nothing.
            if (model.p3.length > 0) {
                // All stored login values are cleared before the new profile's values are written.
                AppPreferences.editor?.clear()
                AppPreferences.editor?.apply()
                // An empty p1 or p2 falls back to "playlist"; for example, p1 "" and p2 "abc"
                // store username "playlist" and password "abc".
                var username = "playlist"
                if (model.p1.length > 0) username = model.p1
                var password = "playlist"
                if (model.p2.length > 0) password = model.p2
                AppPreferences.editor?.putString("username", username)
                AppPreferences.editor?.apply()
                AppPreferences.editor?.putString("password", password)
                AppPreferences.editor?.apply()
                AppPreferences.editor?.putString("url", model.p3)
                AppPreferences.editor?.apply()
                AppPreferences.editor?.putString("name", model.name)
                AppPreferences.editor?.apply()
                // The sort choices are reset to "0" and the epg URL is blanked, so these AppPrefs
                // values are written explicitly rather than carried over from the previous
                // profile.
                AppPrefs.editor?.putString("LiveSort", "0")
                AppPrefs.editor?.apply()
                AppPrefs.editor?.putString("VODSort", "0")
                AppPrefs.editor?.apply()
                AppPrefs.editor?.putString("SeriesSort", "0")
                AppPrefs.editor?.apply()
                AppPrefs.editor?.putString("userId", model.userid ?: "")
                AppPrefs.editor?.apply()
                AppPrefs.editor?.putString("epg_url", "")
                AppPrefs.editor?.apply()
                AppPrefs.editor?.putString("login_type", "xtream code m3u")
                AppPrefs.editor?.apply()
                // Loading starts only after every preference above has been applied.
                M3uPlaylistLoader.load(this, model.p3, model.name, false, true)
            }
        } else {
            try {
                // When isValid returns false, nothing happens and no dialog is shown.
                if (AppUtils.isValid()) {
                    LoadingDialog.show(this)
                    val resultHandler = LoginResultHandler(this)
                    // Errors while building the API or the call are reported through
                    // resultHandler. Errors outside this block, such as from isValid or
                    // LoadingDialog.show, reach the outer catch, which dismisses the dialog and
                    // shows a toast.
                    try {
                        val api = ApiFactory.createApi(model.p3)
                        // Nothing is enqueued when createApi returns null.
                        if (api != null) {
                            api.authenticate(model.p1, model.p2)?.enqueue(
                                LoginResponseCallback(
                                    firstLogin = false,
                                    user = model,
                                    loginCallback = resultHandler
                                )
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        resultHandler.onError("Something went wrong, Please try again")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LoadingDialog.dismiss()
                ToastFactory.create(
                    AppActivity.getContext(),
                    "Something went wrong, Please try again Please check Url",
                    3000,
                    3
                ).show()
            }
        }
    }

    // Deletion runs only after the user confirms, and cancel does nothing. The profile row is
    // removed first, then the related data, and then the list is reloaded.
    override fun deleteProfile(userId: String?) {
        DialogHelper.showConfirmationDialog(
            context = this,
            title = resources.getString(R.string.confirmation),
            description = resources.getString(R.string.profile_delete_confirmation),
            callBack = object : ConfirmCallback {
                override fun onConfirm() {
                    val database = MultiUserDatabase(this@MultiUserActivity)
                    try {
                        // The handle is stored in database.database so the finally block can close
                        // it even if delete throws. userId.toString() turns a null userId into the
                        // text "null".
                        database.writableDatabase.also { database.database = it }?.delete(
                            "multi_users",
                            "userid=?",
                            arrayOf(userId.toString())
                        )
                    } catch (e: Exception) {
                        Log.e("MultiUserDatabase", "removeProfile()->$e")
                    } finally {
                        database.database?.close()
                    }
                    // After the profile row is removed, its recent watches are cleared. Favorites,
                    // categories and streams are then deleted for the deleted profile's userId.
                    val clearHelper = ClearHelper(this@MultiUserActivity)
                    clearHelper.clear("all", userId.toString())
                    val databaseHelper = DatabaseHelper(this@MultiUserActivity)
                    try {
                        // All three deletes share one handle and run in order. If one throws, the
                        // later ones are skipped and the handle is still closed in finally.
                        databaseHelper.writableDatabase
                            .also { databaseHelper.database = it }
                            ?.delete(
                                "table_favorite",
                                "userid = ?",
                                arrayOf(userId.toString())
                            )
                        databaseHelper.database?.delete(
                            "table_playlist_categories",
                            "userid = ?",
                            arrayOf(userId.toString())
                        )
                        databaseHelper.database?.delete(
                            "table_playlist_stream",
                            "userid = ?",
                            arrayOf(userId.toString())
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        databaseHelper.database?.close()
                    }
                    // Reloading rebuilds the adapter, and it switches to the empty state when no
                    // profiles are left.
                    loadProfiles()
                }

                override fun onCancel() {}
            }
        )
    }

    override fun openEditProfile(model: MultiUserDBModel) {
        val editIntent = Intent(this, EditProfileActivity::class.java)
        // The model travels as the "model" extra, which Intent.putExtra accepts only for
        // Serializable or Parcelable values.
        editIntent.putExtra("model", model)
        editProfileLauncher.launch(editIntent)
    }

    override fun onResume() {
        super.onResume()
        // The navigation bar color is set on every resume, but only on non-TV devices; any failure
        // is only logged.
        if (!AppUtils.isTv(this)) {
            try {
                window?.also {
                    it.navigationBarColor = AppUtils.getNavigationBarColor(this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onBackPressed() {
        // Back opens an exit dialog instead of closing the screen directly.
        DialogHelper.showExitDialog(this)
    }
}
