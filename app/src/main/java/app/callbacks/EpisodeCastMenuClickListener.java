/*
 * Handles the popup menu of an episode: the play item starts local playback of the episode with
 * the shared item list, and the cast item hands the episode and user id to the cast helper.
 * Context and episode are checked on every click, before the item is examined.
 */
package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.k4.R;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;

import app.database.AppPrefs;
import kotlin.jvm.internal.Intrinsics;

public final class EpisodeCastMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final Context context;

    public final EpisodeSeasonModel episode;

    public final ArrayList itemList;

    public final CastSession castSession;

    public final String userId;

    public EpisodeCastMenuClickListener(
            Context context,
            EpisodeSeasonModel model,
            ArrayList list,
            CastSession session,
            String userId
    ) {
        this.context = context;
        this.episode = model;
        this.itemList = list;
        this.castSession = session;
        this.userId = userId;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Context context = this.context;
        EpisodeSeasonModel episode = this.episode;
        ArrayList itemList = this.itemList;
        CastSession castSession = this.castSession;
        String userId = this.userId;
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(episode, "$model");
        switch (item.getItemId()) {
            case R.id.play: {
                // Local playback needs both AppUtils.canPlay and the isActive preference; if
                // either fails the click does nothing.
                if (AppUtils.canPlay()) {
                    SharedPreferences preferences;
                    preferences = AppPrefs.preferences;
                    // With no preferences object, or no stored key, isActive counts as true, so
                    // only a saved false blocks playback.
                    boolean isActive = preferences != null ? preferences.getBoolean("isActive", true) : true;
                    if (isActive) {
                        PlayerLauncher.playEpisode(context, episode, itemList, null);
                    }
                }
                break;
            }
            case R.id.play_with_cast: {
                PlaybackMenuHelper.castEpisode(context, castSession, episode, userId);
                break;
            }
        }
        // Both items, and any other, return false, reporting the click as not consumed.
        return false;
    }

}
