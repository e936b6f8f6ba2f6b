/*
 * Hides the terms screen's progress bar once its WebView reports the page fully loaded.
 */
package app.listeners

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.velbevel.devplayer.activities.TermsConditionActivity
import com.velbevel.k4.R

class TermsWebChromeClient(private val activity: TermsConditionActivity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // Lower values leave the bar showing; nothing here shows it again for a later page.
        if (newProgress == 100) {
            activity.findViewById<View>(R.id.include_progress_bar).visibility = View.GONE
        }
    }
}
