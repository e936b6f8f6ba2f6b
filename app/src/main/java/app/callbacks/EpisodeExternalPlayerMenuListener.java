/*
 * Handles an episode's popup menu, where the first menu ids stand for external players and fixed
 * ids stand for other actions. A click is first matched against the player list, opening the
 * external-player screen with the episode URL, app name and package name. The switch then handles
 * the fixed ids: opening the episode with the "mx" or "vlc" key, casting it, or asking to confirm
 * a delete that reports back through the listener.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.ExternalPlayerModelClass;
import com.velbevel.k4.R;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;

import app.database.AppPrefs;
import app.dialogs.ConfirmDialog;
import app.interfaces.ActionListener;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

public final class EpisodeExternalPlayerMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ArrayList externalPlayers;

    public final Context context;

    public final EpisodeSeasonModel episode;

    public final PopupMenu popup;

    /**
     * Holds the session by reference, so the cast item uses whatever session is in element when
     * clicked, not when the listener was made.
     */
    public final Ref.ObjectRef castSession;

    public final String userId;

    public final ActionListener listener;

    public EpisodeExternalPlayerMenuListener(ArrayList extPlayers, Context ctx, EpisodeSeasonModel ep, PopupMenu pp, Ref.ObjectRef cSession, String uid, ActionListener listener) {
        this.externalPlayers = extPlayers;
        this.context = ctx;
        this.episode = ep;
        this.popup = pp;
        this.castSession = cSession;
        this.userId = uid;
        this.listener = listener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ArrayList extPlayers = this.externalPlayers;
        Context ctx = this.context;
        EpisodeSeasonModel ep = this.episode;
        PopupMenu pp = this.popup;
        Ref.ObjectRef cSession = this.castSession;
        String uid = this.userId;
        ActionListener listener = this.listener;

        // The player list, context, popup and session holder must be non-null; the episode, user
        // id and listener are not checked here.
        Intrinsics.checkNotNullParameter(extPlayers, "$externalPlayerList");
        Intrinsics.checkNotNullParameter(ctx, "$context");
        Intrinsics.checkNotNullParameter(pp, "$popup");
        Intrinsics.checkNotNullParameter(cSession, "$castSession");

        // Handle external players click
        try {
            // Player ids are their list positions: with three players, item id 2 starts the player
            // at index 2. This path does not check canPlay or isActive.
            if (!extPlayers.isEmpty()) {
                int size = extPlayers.size();
                for (int i = 0; i < size; i++) {
                    if (menuItem.getItemId() == i) {
                        Intent intent = new Intent(ctx, PlayExternalPlayerActivity.class);
                        String urlEpisode = PlayerLauncher.getEpisodeUrl(ep);
                        intent.putExtra("url", urlEpisode);
                        ExternalPlayerModelClass extPlayer = (ExternalPlayerModelClass) extPlayers.get(i);
                        intent.putExtra("app_name", extPlayer.getAppName());
                        intent.putExtra("package_name", extPlayer.getPackageName());
                        ctx.startActivity(intent);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (menuItem.getItemId()) {
            case R.id.play_with_mx:
                if (AppUtils.canPlay()) {
                    SharedPreferences preferences = AppPrefs.preferences;
                    if (preferences != null ? preferences.getBoolean("isActive", true) : true) {
                        PlayerLauncher.openInExternalPlayer(ctx, PlayerLauncher.getEpisodeUrl(ep), "mx");
                    }
                }
                // The popup is dismissed even when playback was blocked by canPlay or isActive.
                pp.dismiss();
                break;
            case R.id.play_with_vlc:
                if (AppUtils.canPlay()) {
                    SharedPreferences preferences = AppPrefs.preferences;
                    if (preferences != null ? preferences.getBoolean("isActive", true) : true) {
                        PlayerLauncher.openInExternalPlayer(
                                ctx,
                                PlayerLauncher.getEpisodeUrl(ep),
                                "vlc"
                        );
                    }
                }
                pp.dismiss();
                break;
            case R.id.play_with_cast:
                // A null element is passed to castEpisode as is; the popup is not dismissed by
                // this item.
                CastSession castSession = (CastSession) cSession.element;
                PlaybackMenuHelper.castEpisode(ctx, castSession, ep, uid);
                break;
            case R.id.delete:
                // Show confirmation dialog to delete the episode
                ConfirmDeleteAction action = new ConfirmDeleteAction(
                        ctx,
                        ep,
                        listener
                );
                ConfirmDialog.show(ctx, action);
                break;
        }

        // Returns false for every item, so the click is never reported as consumed.
        return false;
    }
}
