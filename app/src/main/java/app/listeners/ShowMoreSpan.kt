package app.listeners

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.k4.R

/**
 * Expands the description to text followed by "show less", whose span restores show.
 */
class ShowMoreSpan(
    val text: String,
    val activity: SeriesDetailActivity,
    val show: SpannableString
) : ClickableSpan() {

    override fun onClick(view: View) {
        val spannableString = SpannableString(text + "show less")
        val span = ShowLessSpan(activity, show)
        val typedValue = TypedValue()
        activity.theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
        val color = typedValue.data
        // No separator is added, e.g. text "Abc" becomes "Abcshow less" with the span over 3..12.
        spannableString.setSpan(span, text.length, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(color), text.length, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        activity.findViewById<TextView>(R.id.tv_description)?.text = spannableString
        // LinkMovementMethod is needed for clicks to reach the span.
        activity.findViewById<TextView>(R.id.tv_description)?.movementMethod = LinkMovementMethod.getInstance()
    }
}
