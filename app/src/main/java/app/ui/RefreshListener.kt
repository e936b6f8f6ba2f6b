/*
 * Answers a yes/no prompt for the content fragment, stopping its pull-to-refresh spinner either
 * way and, on yes, reloading data of the fragment's content type through AppUtils.
 */
package app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callbacks.AppUtils
import app.interfaces.ConfirmCallback
import com.velbevel.k4.R

class RefreshListener(val fragment: ContentFragment) : ConfirmCallback {

    /**
     * On No, stops the spinner, and skips it when the layout has no such view.
     */
    override fun onCancel() {
        if (fragment.findCachedViewById(R.id.swipeRefreshLayout) != null) {
            (fragment.findCachedViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing =
                false
        }
    }

    /**
     * On Yes the spinner is stopped first, a message is chosen by content type, and that type is
     * imported again.
     */
    override fun onConfirm() {
        // The null check comes first, so the !! is reached only when the view exists; the spinner
        // is stopped only while it is still spinning.
        if (fragment.findCachedViewById(R.id.swipeRefreshLayout) != null && (fragment
                .findCachedViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)!!.isRefreshing
        ) {
            (fragment.findCachedViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)
                ?.setRefreshing(false)
        }
        // Category and item types share messages: live_category and live show one, series_category
        // and series another, and movie_category, movie and any other type a third.
        when (fragment.contentType) {
            "live_category" -> {
                AppUtils.showMessage(
                    fragment.activity,
                    " drop only live"
                )
            }

            "movie_category" -> {
                AppUtils.showMessage(
                    fragment.activity,
                    " drop only movie"
                )
            }

            "series_category" -> {
                AppUtils.showMessage(
                    fragment.activity,
                    "drop only series"
                )
            }

            "live" -> {
                AppUtils.showMessage(
                    fragment.activity,
                    " drop only live"
                )
            }

            "movie" -> {
                AppUtils.showMessage(
                    fragment.activity,
                    " drop only movie"
                )
            }

            "series" -> {
                AppUtils.showMessage(
                    fragment.activity,
                    "drop only series"
                )
            }

            else -> {
                AppUtils.showMessage(
                    fragment.activity,
                    " drop only movie"
                )
            }
        }
        // Runs after the message for every type, so a type outside the listed ones still reaches
        // refreshData unchanged, with the movie message shown.
        AppUtils.refreshData(fragment.activity, fragment.contentType)
    }
}
