package app.listeners;

import androidx.lifecycle.Observer;

import app.callbacks.LoadingDialog;
import app.ui.LoginFragment;

import java.util.ArrayList;

/**
 * LiveData observer shared by several fragments; {@link #type} selects the action run on
 * {@link #target} with the value observed.
 */
public final class FragmentObserver implements Observer {

    /**
     * Index of the action to run on a change.
     */
    public final int type;

    /**
     * Fragment the action works on.
     */
    public final Object target;

    /**
     * @param target The object the action works on.
     * @param type The index of the action to run.
     */
    public FragmentObserver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.type) {
            case 2 : {
                // LiveCategoryDialogFragment: the live categories, then the starting one selected
                app.ui.LiveCategoryDialogFragment fragment = (app.ui.LiveCategoryDialogFragment) this.target;
                fragment.setCategories(value != null ? (ArrayList) value : new ArrayList());
                fragment.selectInitialCategory();
            }
            break;
            case 3 : {
                // LoginFragment: the loading spinner shows while a request runs.
                LoginFragment fragment = (LoginFragment) this.target;
                if (Boolean.TRUE.equals(value) && fragment.getContext() != null) {
                    LoadingDialog.INSTANCE.show(fragment.requireContext());
                } else {
                    LoadingDialog.INSTANCE.dismiss();
                }
            }
            break;
            case 4 : {
                // ParentalCategoryFragment: categories
                ((app.ui.ParentalCategoryFragment) this.target).showCategories((ArrayList) value);
            }
            break;
        }
    }
}
