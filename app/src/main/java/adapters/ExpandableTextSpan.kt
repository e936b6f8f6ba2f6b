/*
 * Toggles a holder's body text between a collapsed form and the full text. Clicking this span
 * replaces the body with the whole text plus a tail that collapses it again, and clicking that
 * tail restores the collapsed text it was given. Both spans write to the holder they captured,
 * whichever row that holder shows when clicked.
 */
package adapters

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.velbevel.k4.R

class ExpandableTextSpan(
    wholeText: String,
    owner: ExpandableTextAdapter,
    holder: ExpandableTextAdapter.ExpandableViewHolder,
    collapsedText: SpannableString
) : ClickableSpan() {

    private val text: String
    private val collapsedText: SpannableString
    private val holder: ExpandableTextAdapter.ExpandableViewHolder
    private val owner: ExpandableTextAdapter

    init {
        this.text = wholeText
        this.owner = owner
        this.holder = holder
        this.collapsedText = collapsedText
    }

    override fun onClick(textView: View) {
        // The collapse span and the colour cover only the appended tail, from text.length to the
        // end; for example, a 40-character text gives a tail spanning 40 to 49.
        val expanded = SpannableString(text + "show less")
        expanded.setSpan(CollapseTextSpan(holder, collapsedText), text.length, expanded.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        expanded.setSpan(ForegroundColorSpan(ContextCompat.getColor(owner.context, R.color.colorAccent)), text.length, expanded.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.body.setText(expanded)
        // The movement method is set again so that clicks on the new spans reach their onClick.
        holder.body.setMovementMethod(LinkMovementMethod.getInstance())
    }

    private class CollapseTextSpan(
        private val holder: ExpandableTextAdapter.ExpandableViewHolder,
        private val collapsedText: SpannableString
    ) : ClickableSpan() {

        override fun onClick(textView: View) {
            // The collapsed text is restored exactly as it was passed in, along with whatever
            // spans it carries.
            holder.body.setText(collapsedText)
            holder.body.setMovementMethod(LinkMovementMethod.getInstance())
        }
    }
}
