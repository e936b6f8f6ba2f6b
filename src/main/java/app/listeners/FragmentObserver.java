package app.listeners;

import androidx.lifecycle.Observer;

/**
 * Observer shared by several fragments; {@link #kind} selects the fragment: 2
 * LiveCategoryDialogFragment (the categories), 3 LoginFragment (the loading state), 4
 * ParentalCategoryFragment (the categories).
 */
public final class FragmentObserver implements Observer<Object> {

    public final Object owner;
    public final int kind;

    public FragmentObserver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 2: {
                // LiveCategoryDialogFragment: the live categories
            }
            break;
            case 3: {
                // LoginFragment: the loading state
            }
            break;
            case 4: {
                // ParentalCategoryFragment: the categories to lock or unlock
            }
            break;
        }
    }
}
