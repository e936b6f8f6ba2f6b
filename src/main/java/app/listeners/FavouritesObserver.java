package app.listeners;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbevel.devplayer.models.CategoryModel;

import java.util.ArrayList;

import app.ui.HomeFragment;

/**
 * Observer and pull-to-refresh listener shared by several screens; {@link #kind} selects the
 * screen: 4 EpgFragment (refresh), 5 HomeFragment (the playlists), 6 LiveCategoryDialogFragment
 * (a category's channels).
 */
public final class FavouritesObserver implements Observer<Object>, SwipeRefreshLayout.OnRefreshListener {

    public final Object owner;
    public final int kind;

    public FavouritesObserver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        switch (kind) {
            case 5: {
                // HomeFragment: the profile's playlists, one row each
                ((HomeFragment) owner).showPlaylists((ArrayList<CategoryModel>) value);
            }
            break;
            case 6: {
                // LiveCategoryDialogFragment: the channels of the chosen category
            }
            break;
        }
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            case 4: {
                // EpgFragment: pull to refresh
            }
            break;
        }
    }
}
