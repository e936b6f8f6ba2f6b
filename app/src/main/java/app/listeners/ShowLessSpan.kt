package app.listeners

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.k4.R

class ShowLessSpan(
    val activity: SeriesDetailActivity,
    val text: SpannableString
) : ClickableSpan() {

    /**
     * Puts back the collapsed text and re-sets LinkMovementMethod so its clickable spans still
     * respond.
     */
    override fun onClick(view: View) {
        activity.findViewById<TextView>(R.id.tv_description)?.text = text
        activity.findViewById<TextView>(R.id.tv_description)?.movementMethod = LinkMovementMethod.getInstance()
    }
}
