package com.velbevel.k4

import android.view.View
import androidx.databinding.DataBinderMapper
import androidx.databinding.ViewDataBinding
import app.databinding.LoginFragmentBinding
import databinding.StreamLayoutBinding

/**
 * The app's data-binding mapper (what the data-binding compiler would generate): the binding
 * class of each layout that has one. DataBindingUtil.inflate asks it by layout id.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(root: View, layoutId: Int): ViewDataBinding? = when (layoutId) {
        R.layout.fragment_nigol -> LoginFragmentBinding(root)
        R.layout.stream_layout -> StreamLayoutBinding.bind(root)
        else -> null
    }
}
