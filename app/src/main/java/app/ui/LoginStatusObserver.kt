package app.ui

import android.widget.EditText
import androidx.lifecycle.Observer
import app.callbacks.LoginResultHandler
import com.velbevel.k4.R

/**
 * LoginFragment's observer of its view model, by kind: 0 the field error (messageId 1 username,
 * 2 password), 1 a successful login (on to ImportActivity through LoginResultHandler).
 */
class LoginStatusObserver(val fragment: LoginFragment, val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> when (value) {
                1 -> fragment.showFieldError(fragment.view?.findViewById<EditText>(R.id.et_p1), true)
                2 -> fragment.showFieldError(fragment.view?.findViewById<EditText>(R.id.et_p2), true)
            }

            1 -> if (value == true) {
                fragment.activity?.let { LoginResultHandler(it).onSuccess() }
            }
        }
    }
}
