package app.ui

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.velbevel.devplayer.models.StreamDataModel

/**
 * The home screen's banner observer: a non-empty banner list builds the pager (setupPager). It is
 * also the home scroll view's scroll listener, which needs no action.
 */
class PickerListener(val fragment: HomeFragment) : NestedScrollView.OnScrollChangeListener,
    Observer<ArrayList<StreamDataModel>?> {

    override fun onChanged(value: ArrayList<StreamDataModel>?) {
        if (!value.isNullOrEmpty()) fragment.setupPager(value)
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
    }
}
