package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import app.listeners.ActivityClickListener
import app.listeners.CallbackAdapter
import com.velbevel.k4.R

/**
 * The progress dialog of an import: the progress (0 to 100) on a FabButton, and Cancel, which
 * closes the dialog and tells the dismissListener.
 */
class ProgressDialogFragment : DialogFragment() {

    /** What the dialog shows; the host sets it before showing the dialog. */
    var progress: LiveData<Float>? = null

    @JvmField
    var dismissListener: DismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_progress_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_negative)?.setOnClickListener(ActivityClickListener(this, 13))
        progress?.observe(viewLifecycleOwner, CallbackAdapter(this, 2))
    }

    fun findCachedView(id: Int): View? = view?.findViewById(id)

    fun interface DismissListener {
        fun onDismissed()
    }
}
