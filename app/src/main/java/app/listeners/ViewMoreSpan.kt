/*
 * Toggles the movie description between a truncated form and the full text. Clicking the view-more
 * span replaces the description with the full text plus a "show less" link. Clicking that link
 * restores the saved truncated spannable, which still carries its view-more span, so the two links
 * alternate for as long as they are clicked.
 */
package app.listeners

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.k4.R

class ViewMoreSpan(
    private val fullText: String,
    private val activity: MovieDetailActivity,
    private val spanText: SpannableString
) : ClickableSpan() {

    @SuppressLint("ResourceAsColor")
    override fun onClick(widget: View) {
        val spannableString = SpannableString(fullText + "show less")
        // Both spans run from the end of the full text to the end of the string, which is exactly
        // the nine characters of "show less".
        spannableString.setSpan(ShowLessSpan(activity, spanText), fullText.length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)), fullText.length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        (activity.findCachedViewById(R.id.tv_description) as TextView?)?.text = spannableString
        (activity.findCachedViewById(R.id.tv_description) as TextView?)?.movementMethod = LinkMovementMethod.getInstance()
    }

    class ShowLessSpan(private val activity: MovieDetailActivity, private val text: SpannableString) : ClickableSpan() {
        override fun onClick(widget: View) {
            (activity.findCachedViewById(R.id.tv_description) as TextView?)?.text = text
            (activity.findCachedViewById(R.id.tv_description) as TextView?)?.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
