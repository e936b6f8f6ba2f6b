package com.velbevel.k4;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import databinding.StreamLayoutBinding;

/**
 * The app's data-binding mapper (what the data-binding compiler would generate): the binding class
 * of each layout that has one.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(View root, int layoutId) {
        if (layoutId == R.layout.stream_layout) {
            return StreamLayoutBinding.bind(root);
        }
        return null;
    }
}
