package com.velbevel.devplayer.activities

import adapters.InstalledAppAdapter
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.DialogHelper
import app.callbacks.ThemeApplier
import app.database.ExternalPlayerDatabase
import app.listeners.AddExternalPlayerTask
import app.listeners.AppListLoader
import app.listeners.BaseFullscreenActivity
import app.listeners.ConnectClickListener
import app.listeners.ExternalPlayerObserver
import com.velbevel.k4.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lists installed apps so one can be picked as an external player.
 */
class ShowExternalPlayerListActivity : BaseFullscreenActivity(), InstalledAppAdapter.OnAppClickListener {

    var database: ExternalPlayerDatabase? = null
    var appList: ArrayList<ApplicationInfo>? = null
    var context: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_show_external_player)

        findViewById<TextView>(R.id.tv_title)
            ?.setText(getString(R.string.external_player))

        context = this@ShowExternalPlayerListActivity
        // Load the installed apps off the main thread and deliver the result on the main thread
        Observable.fromCallable(AppListLoader(this@ShowExternalPlayerListActivity, 2))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ExternalPlayerObserver(this@ShowExternalPlayerListActivity))

        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(ConnectClickListener(this, 9))

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so both ad containers stay hidden after returning to this screen.
        hideLayouts(findViewById<RelativeLayout?>(R.id.rl_ads), findViewById<RelativeLayout?>(R.id.rl_ads2))
    }

    /**
     * @param packageName App Package Name
     * @param appName App Name
     * */
    override fun onAppSelected(packageName: String?, appName: String?) {
        // Nothing is added here: the add task is handed to the confirmation dialog. Both names are
        // forwarded unchecked, and a null one is stored as empty.
        DialogHelper.showConfirmationDialog(this@ShowExternalPlayerListActivity,"", getString(R.string.are_you_sure_you_want_add_player), AddExternalPlayerTask(this, appName ?: "", packageName ?: ""))

    }

    companion object {
        /**
         * Called once the app list is known. The progress bar is always hidden, and exactly one of
         * the no-data layout and the list is shown. A missing view is skipped because every lookup
         * is null-safe.
         */
        @JvmStatic
        fun updateVisibility(activity: ShowExternalPlayerListActivity, hasApps: Boolean) {
            activity.findViewById<View>(R.id.include_progress_bar)?.setVisibility(View.GONE)
            if (hasApps) {
                activity.findViewById<View?>(R.id.includeNoDataLayout)?.setVisibility(View.GONE)
                activity.findViewById<RecyclerView?>(R.id.recyclerView)?.setVisibility(View.VISIBLE)
            } else {
                activity.findViewById<View?>(R.id.includeNoDataLayout)?.setVisibility(View.VISIBLE)
                activity.findViewById<RecyclerView?>(R.id.recyclerView)?.setVisibility(View.GONE)
            }
        }

        /** The name ExternalPlayerObserver calls updateVisibility by. */
        @JvmStatic
        fun updateListState(activity: ShowExternalPlayerListActivity, hasApps: Boolean) =
            updateVisibility(activity, hasApps)
    }

    // The names AppListLoader, ExternalPlayerObserver and AddExternalPlayerTask use for the fields
    // above.
    var installedApps: ArrayList<ApplicationInfo>? by this::appList
    var externalPlayerDatabase: ExternalPlayerDatabase? by this::database
    val appContext: Context? get() = context
    val refresher: ShowExternalPlayerListActivity get() = this

    /** Loads the installed apps again, after one was added as an external player. */
    fun refresh() {
        Observable.fromCallable(AppListLoader(this, 2))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ExternalPlayerObserver(this))
    }
}
