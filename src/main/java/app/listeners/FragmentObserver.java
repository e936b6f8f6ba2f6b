package app.listeners;

import androidx.lifecycle.Observer;

import app.callbacks.LoadingDialog;
import app.ui.LoginFragment;

/**
 * Observer shared by several fragments; {@link #kind} selects what the observed value does to
 * {@link #target}.
 */
public final class FragmentObserver implements Observer {

    /**
     * Index of the action to run on a change.
     */
    public final int kind;

    /**
     * Fragment the action works on.
     */
    public final Object target;

    /**
     * @param target The fragment the action works on.
     * @param kind The index of the action to run.
     */
    public FragmentObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 2 : {
                // LiveCategoryDialogFragment: categories loaded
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
                // ParentalCategoryFragment: categories loaded
            }
            break;
        }
    }
}
