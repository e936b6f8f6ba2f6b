/*
 * Forwards each typed change to the fragment's search adapter, passing the new text and the
 * fragment's no-data view; the other two TextWatcher callbacks do nothing.
 */
package app.filter

import android.text.Editable
import com.velbevel.k4.R

class SearchTextWatcher(private val fragment: FolderListFragment) : android.text.TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Nothing is filtered while searchAdapter is null, and requireView throws if the fragment
        // currently has no view.
        fragment.searchAdapter?.filterResults(s.toString(), fragment.requireView().findViewById(R.id.ll_no_data_found))
    }
}
