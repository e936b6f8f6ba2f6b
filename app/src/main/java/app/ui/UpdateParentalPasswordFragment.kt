package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.callbacks.ButtonFocusListener
import app.listeners.BrowseClickListener
import com.velbevel.k4.R
import java.util.LinkedHashMap

class UpdateParentalPasswordFragment : Fragment() {

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_update_parental_password_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedViewById(R.id.btn_positive) as Button?)?.setText(getString(R.string.update))
        // The focus listener is set only when context is non-null, while the text and click listener
        // do not depend on it.
        context?.let {
            (findCachedViewById(R.id.btn_positive) as Button)
                .setOnFocusChangeListener(
                    ButtonFocusListener(
                        findCachedViewById(
                            R.id.btn_positive
                        ) as Button, it
                    )
                )
        }
        (findCachedViewById(R.id.btn_positive) as Button?)
            ?.setOnClickListener(BrowseClickListener(this, 14))
        (findCachedViewById(R.id.btn_negative) as Button?)?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Views of the old layout are dropped so the next lookup finds the new ones.
        viewCache.clear()
    }

    // Looks up a view of the inflated layout and keeps it by id
    fun findCachedViewById(id: Int): View? {
        // Each id is looked up once, and a miss is not stored, so a later call looks again.
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Marks a field with a message, shakes it and moves focus to it, and does nothing when context is
     * null.
     */
    fun showFieldError(text: EditText?, message: String?) {
        val context = this.context
        if (context != null) {
            if (text != null) {
                // A null message clears any error already shown on the field.
                text.error = message
            }
            text?.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.shake
                )
            )
            // Both requests run so the field also gains focus in touch mode.
            text?.requestFocus()
            text?.requestFocusFromTouch()
        }
    }

}
