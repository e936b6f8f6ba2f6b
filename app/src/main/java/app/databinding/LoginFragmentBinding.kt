package app.databinding

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import com.velbevel.devplayer.viewmodels.LogViewModel
import com.velbevel.k4.R

/**
 * The binding of fragment_nigol (LoginFragment's form), as the data-binding compiler would make
 * it: et_p1 and et_p2 are bound both ways to the view model's userModel.p1 (username) and p2
 * (password).
 */
class LoginFragmentBinding(root: View) : ViewDataBinding(root) {

    val etP1: EditText = root.findViewById(R.id.et_p1)
    val etP2: EditText = root.findViewById(R.id.et_p2)

    var lifecycleOwner: LifecycleOwner? = null

    private var boundModel: LogViewModel? = null

    init {
        etP1.addTextChangedListener(FieldWatcher { boundModel?.userModel?.p1 = it })
        etP2.addTextChangedListener(FieldWatcher { boundModel?.userModel?.p2 = it })
    }

    /** Binds the model: the fields show its values, and what is typed goes back into it. */
    fun setViewModel(viewModel: LogViewModel?) {
        boundModel = viewModel
        viewModel?.userModel?.let { model ->
            etP1.setText(model.p1)
            etP2.setText(model.p2)
        }
    }

    private class FieldWatcher(val update: (String) -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            update(s?.toString() ?: "")
        }
    }
}
