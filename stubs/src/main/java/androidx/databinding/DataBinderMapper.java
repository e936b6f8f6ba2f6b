package androidx.databinding;

import android.view.View;

/**
 * Stand-in for the androidx data-binding runtime's DataBinderMapper (not served by any
 * registry): maps a layout id to the binding class made for it. The data-binding compiler writes
 * one per app; here the app writes it by hand as &lt;app package&gt;.DataBinderMapperImpl (see
 * DataBindingUtil).
 */
public abstract class DataBinderMapper {
    /** The binding for the inflated root of layoutId, or null if the layout has none. */
    public abstract ViewDataBinding getDataBinder(View root, int layoutId);
}
