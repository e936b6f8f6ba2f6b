package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the androidx data-binding runtime's DataBindingUtil (not served by any registry).
 * inflate(...) inflates the layout and asks the app's DataBinderMapper for the binding of that
 * layout id. The mapper is the class named &lt;app package&gt;.DataBinderMapperImpl (the manifest
 * package, as Context.getPackageName() gives it), with a no-argument constructor; the app writes
 * it with one branch per layout that has a binding class.
 */
public final class DataBindingUtil {
    private static DataBinderMapper mapper;

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Attached, inflate returns the parent: the layout's root is its last child.
        View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view;
        T binding = (T) mapper(inflater).getDataBinder(root, layoutId);
        if (binding == null) {
            throw new IllegalArgumentException("No binding for layout "
                    + inflater.getContext().getResources().getResourceName(layoutId));
        }
        return binding;
    }

    private static synchronized DataBinderMapper mapper(LayoutInflater inflater) {
        if (mapper == null) {
            String name = inflater.getContext().getPackageName() + ".DataBinderMapperImpl";
            try {
                mapper = (DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No data-binding mapper " + name, e);
            }
        }
        return mapper;
    }
}
