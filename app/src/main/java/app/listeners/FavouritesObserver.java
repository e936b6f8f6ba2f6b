package app.listeners;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * LiveData observer and pull-to-refresh listener shared by several fragments; {@link #type}
 * selects the action run on {@link #target}.
 */
public final class FavouritesObserver implements Observer, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Index of the action to run.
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
    public FavouritesObserver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.type) {
            case 5 : {
                // HomeFragment: favourites
                // The profile's playlists, one row of streams each.
                ((app.ui.HomeFragment) this.target).showPlaylists((ArrayList) value);
            }
            break;
            case 6 : {
                // LiveCategoryDialogFragment: the channels of the selected category
                ((app.ui.LiveCategoryDialogFragment) this.target).showStreams((ArrayList) value);
            }
            break;
        }
    }

    @Override
    public final void onRefresh() {
        switch (this.type) {
            case 4 : {
                // EpgFragment: refresh
                ((app.ui.EpgFragment) this.target).refresh();
            }
            break;
        }
    }
}
