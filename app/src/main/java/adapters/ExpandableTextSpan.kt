package adapters

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.velbevel.k4.R

class ExpandableTextSpan(
    textBefore: String,
    owner: ExpandableTextAdapter,
    holder: ExpandableTextAdapter.ExpandableViewHolder,
    expandedText: SpannableString
) : ClickableSpan() {

    private val text: String
    private val expandedText: SpannableString
    private val holder: ExpandableTextAdapter.ExpandableViewHolder
    private val owner: ExpandableTextAdapter

    init {
        this.text = textBefore
        this.owner = owner
        this.holder = holder
        this.expandedText = expandedText
    }

    override fun onClick(textView: View) {
        val spannableStringBuilder = SpannableString(text + "show less")
        spannableStringBuilder.setSpan(CollapseTextSpan(holder, expandedText), text.length, spannableStringBuilder.length, 33)
        spannableStringBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(owner.context, R.color.colorAccent)), text.length, spannableStringBuilder.length, 33)
        holder.body.setText(spannableStringBuilder)
        holder.body.setMovementMethod(LinkMovementMethod.getInstance())
    }

    private class CollapseTextSpan(
        private val holder: ExpandableTextAdapter.ExpandableViewHolder,
        private val expandedText: SpannableString
    ) : ClickableSpan() {

        override fun onClick(textView: View) {
            holder.body.setText(expandedText)
            holder.body.setMovementMethod(LinkMovementMethod.getInstance())
        }
    }
}
