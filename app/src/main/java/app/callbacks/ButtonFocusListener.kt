package app.callbacks

import android.content.Context
import android.view.View

/**
 * Grows a button slightly while it has focus (D-pad and remote navigation) and gives it back its
 * size when focus leaves, over 150 ms each way.
 */
class ButtonFocusListener(var button: View?, var context: Context) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val scale = if (hasFocus) 1.05f else 1f
        button?.animate()?.scaleX(scale)?.scaleY(scale)?.setDuration(150)?.start()
    }
}
