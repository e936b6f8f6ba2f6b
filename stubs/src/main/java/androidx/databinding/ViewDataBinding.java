package androidx.databinding;

import android.view.View;

/**
 * Stand-in for the androidx data-binding runtime's ViewDataBinding (not served by any registry):
 * the base of the app's binding classes, holding the layout's root view.
 */
public abstract class ViewDataBinding {
    public final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }
}
