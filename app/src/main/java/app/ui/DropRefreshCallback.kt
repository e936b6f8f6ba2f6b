/*
 * Confirm handler for a refresh of one content type, started from CategoryListFragment. Confirming
 * clears the spinner, shows a message chosen by the fragment's type and calls AppUtils.refreshData
 * with that type; cancelling only clears the spinner.
 */
package app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.interfaces.ConfirmCallback
import app.callbacks.AppUtils

import com.velbevel.k4.R.id as ViewIds

/**
 * Imports the fragment's content type again. Both callbacks stop the
 * pull-to-refresh spinner, so it never keeps spinning after a drop.
 */
class DropRefreshCallback(
    val fragment: CategoryListFragment
) : ConfirmCallback {
    override fun onConfirm() {
        val refresh =
            fragment.findViewCached(ViewIds.swipeRefreshLayout) as SwipeRefreshLayout?
        if (refresh?.isRefreshing == true) {
            refresh.isRefreshing = false
        }

        // Plain and "_category" type names share a message; any other type, "movie" included, gets
        // the movie message.
        when (fragment.type) {
            "series_category",
            "series" ->
                AppUtils.showMessage(fragment.activity, "drop only series")

            "live_category",
            "live" ->
                AppUtils.showMessage(fragment.activity, " drop only live")

            else ->
                AppUtils.showMessage(fragment.activity, " drop only movie")
        }
        // Receives the raw type, so a "_category" suffix reaches refreshData unchanged.
        AppUtils.refreshData(fragment.activity, fragment.type)
    }

    override fun onCancel() {
        (fragment.findViewCached(ViewIds.swipeRefreshLayout) as SwipeRefreshLayout?)
            ?.isRefreshing = false
    }
}
