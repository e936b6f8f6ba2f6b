/*
 * Shows a login form cut down to the fields left visible in onViewCreated, bound to a
 * LogViewModel. Observers turn that model's LiveData into UI updates. Clicks on both login buttons
 * reach attemptLogin, which checks the p1 and p2 values of the model's user data and posts a
 * message id for the first empty one. When both are filled and the network is available, it posts
 * a loading state and either fetches the panel DNS first or logs in directly. binding exists only
 * between onCreateView and onDestroyView.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.velbevel.devplayer.viewmodels.LogViewModel
import com.velbevel.k4.R
import com.google.android.material.textfield.TextInputLayout
import app.callbacks.BackupUtils
import app.callbacks.ButtonFocusListener
import app.callbacks.DialogHelper
import app.database.AppPreferences
import app.databinding.LoginFragmentBinding
import app.listeners.ActivityClickListener
import app.listeners.BackClickListener
import app.listeners.BrowseClickListener
import app.listeners.CallbackAdapter
import app.listeners.FragmentObserver
import app.listeners.MultiCallback
import java.util.Random

class LoginFragment : Fragment(), View.OnClickListener {

    // Java dispatchers (ActivityClickListener) read it as a field.
    @JvmField
    var viewModel: LogViewModel? = null
    /**
     * Null outside the view lifecycle, so every use goes through a safe call.
     */
    var binding: LoginFragmentBinding? = null
    var busy = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_nigol, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(LogViewModel::class.java)
        // Lets LiveData used in binding expressions refresh the layout while the view exists.
        binding?.lifecycleOwner = viewLifecycleOwner
        binding?.setViewModel(viewModel)
        // All observers use viewLifecycleOwner, so they stop with the view. LoginStatusObserver
        // serves both messageId (code 0) and loginSuccess (code 1).
        viewModel?.messageId?.observe(viewLifecycleOwner, LoginStatusObserver(this, 0))
        viewModel?.toastMessage?.observe(viewLifecycleOwner, CallbackAdapter(this, 3))
        viewModel?.dnsMessage?.observe(viewLifecycleOwner, MultiCallback(this, 4))
        viewModel?.loadingState?.observe(viewLifecycleOwner, FragmentObserver(this, 3))
        viewModel?.loginSuccess?.observe(viewLifecycleOwner, LoginStatusObserver(this, 1))

        requireView().findViewById<Button>(R.id.buttonVpn)?.setVisibility(View.GONE)
        requireView().findViewById<Button>(R.id.buttonVpn)?.setOnClickListener(BackClickListener(this, 16))
        requireView().findViewById<Button>(R.id.btn_negative)?.setVisibility(View.GONE)
        requireView().findViewById<Button>(R.id.btn_positive)?.setText(getString(R.string.login))
        requireView().findViewById<Button>(R.id.btn_negative)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_positive)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvHelp)?.setOnClickListener(this)

        context?.let {
            requireView().findViewById<Button>(R.id.btn_positive)?.setOnFocusChangeListener(ButtonFocusListener(requireView().findViewById<Button>(R.id.btn_positive), it))
        }

        // Name, p3, URL, help and activation-code views are hidden, p1 takes first focus, and the
        // refresh-DNS button is shown.
        requireView().findViewById<TextInputLayout>(R.id.textinputlayour_name)?.setVisibility(View.GONE)
        requireView().findViewById<EditText>(R.id.et_name)?.setVisibility(View.GONE)
        requireView().findViewById<EditText>(R.id.et_name)?.setFocusable(false)
        requireView().findViewById<EditText>(R.id.et_p1)?.requestFocus()
        requireView().findViewById<EditText>(R.id.et_p1)?.setFocusableInTouchMode(true)
        requireView().findViewById<EditText>(R.id.et_p3)?.setFocusable(false)
        requireView().findViewById<EditText>(R.id.et_p3)?.setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.text_url)?.setVisibility(View.GONE)
        requireView().findViewById<TextInputLayout>(R.id.textinputlayout_url)?.setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tvHelp)?.setVisibility(View.GONE)
        requireView().findViewById<Button>(R.id.buttonActivationCode)?.setVisibility(View.GONE)
        requireView().findViewById<Button>(R.id.buttonRefreshDNS)?.setVisibility(View.VISIBLE)
        requireView().findViewById<Button>(R.id.buttonRefreshDNS)?.setOnClickListener(ActivityClickListener(this, 14))
        requireView().findViewById<ImageView>(R.id.ic_eyes)?.setOnClickListener(BrowseClickListener(this, 13))

        (Random().nextInt(8378600) + 10000).toString()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_negative -> {
                // btn_negative is hidden above, so clicks normally arrive through btn_positive
                // with initial = false.
                attemptLogin(true)
            }

            R.id.btn_positive -> {
                attemptLogin(false)
            }

            R.id.tvHelp -> {
                context?.let { BackupUtils.HelpLauncher.show(it, true) }
            }
        }
    }

    /**
     * Values are trimmed, so "  " counts as empty. If p1 is empty, id 1 is posted and p2 is not
     * checked. If only p2 is empty, id 2 is posted. Only when both are filled is loginAttempts
     * reset to 0 and the network checked.
     */
    fun attemptLogin(initial: Boolean) {
        viewModel?.let { model ->
            val isUserValid = !model.userModel.p1.trim().isEmpty()
            val isPassValid = if (isUserValid) !model.userModel.p2.trim().isEmpty() else {
                model.messageId.postValue(1)
                false
            }

            if (isUserValid && !isPassValid) {
                model.messageId.postValue(2)
            }

            if (isUserValid && isPassValid) {
                model.loginAttempts = 0

                // Without a network nothing is posted, so the loading state is not set.
                if (DialogHelper.isNetworkAvailable()) {
                    model.loadingState.postValue(true)
                    // A missing "panelNDS" value, or no preferences at all, gives length 0, so the
                    // DNS is loaded first; any stored value goes straight to login.
                    if ((AppPreferences.preferences?.getString("panelNDS", "") ?: "").length == 0) {
                        model.loadPanelDns(false, initial)
                    } else {
                        model.login(initial)
                    }
                }
            }
        }
    }

    /**
     * The error text is set only when shake is true. The shake animation runs whenever an activity
     * is attached and the field is not null, and focus is requested either way.
     */
    fun showFieldError(textView: EditText?, shake: Boolean) {
        if (shake && textView != null) {
            textView.error = getString(R.string.required)
        }

        val context = activity
        if (context != null && textView != null) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.shake)
            textView.startAnimation(animation)
        }
        textView?.requestFocus()
        textView?.requestFocusFromTouch()
    }
}
