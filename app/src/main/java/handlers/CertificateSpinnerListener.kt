package handlers

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

/** Keeps the chosen certificate's name readable (white) on the screen's dark background. */
class CertificateSpinnerListener : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (view as? TextView)?.setTextColor(Color.WHITE)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
