/*
 * Handles popup menu clicks in two modes, chosen by which constructor built the listener, with the
 * Object fields cast back to that mode's types on each click. Mode 0 serves a stream: play starts
 * live or movie playback by stream type, and the cast item sends the stream to the cast helper.
 * Mode 1 serves an EPG programme: ids 0 to size-1 launch the matching external player with the
 * programme URL, and fixed ids cast the URL directly or open it with the "mx" or "vlc" key.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;
import com.velbevel.devplayer.models.EpgListing;
import com.velbevel.devplayer.models.ExternalPlayerModelClass;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.k4.R;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;

import app.cast.CastMediaCallback;
import app.database.AppPrefs;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 reacts only to R.id.play and R.id.play_with_cast; in mode 1 the player loop and the
 * fixed-id switch both run on every click.
 */
public final class StreamMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public StreamMenuItemClickListener(StreamDataModel streamDataModel, PopupMenu popup, Context context, String streamId, String type, CastSession castSession) {
        this.mode = 0;
        this.data = streamDataModel;
        this.popup = popup;
        this.context = context;
        this.streamId = streamId;
        this.extra = type;
        this.castSession = castSession;
    }

    public StreamMenuItemClickListener(ArrayList externalPlayerList, Context context, EpgListing model, String streamId, PopupMenu popup, Ref.ObjectRef castSession) {
        this.mode = 1;
        this.data = externalPlayerList;
        this.context = context;
        this.extra = model;
        this.streamId = streamId;
        this.popup = popup;
        this.castSession = castSession;
    }

    // 0: stream popup, 1: EPG programme popup
    public final int mode;

    // StreamDataModel in mode 0, list of external players in mode 1
    public final Object data;

    public final PopupMenu popup;

    public final Context context;

    public final String streamId;

    // stream type in mode 0, EpgListing in mode 1
    public final Object extra;

    // CastSession in mode 0, Ref.ObjectRef of a CastSession in mode 1
    public final Object castSession;

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        // Any mode other than 0 takes the default branch, so mode 1 is handled there.
        switch (this.mode) {
            case 0: {
                StreamDataModel streamDataModel = (StreamDataModel) this.data;
                String type = (String) this.extra;
                CastSession castSession = (CastSession) this.castSession;
                Intrinsics.checkNotNullParameter(streamDataModel, "$model");
                Intrinsics.checkNotNullParameter(this.popup, "$popup");
                Intrinsics.checkNotNullParameter(this.context, "$context");
                Intrinsics.checkNotNullParameter(type, "$type");
                int itemId = it.getItemId();
                // Play dispatches on streamType: "live" and "movie" dismiss the popup and launch;
                // any other type, or a null one, does nothing and leaves the popup open.
                if (itemId == R.id.play) {
                    if (Intrinsics.areEqual(streamDataModel.streamType, "live")) {
                        this.popup.dismiss();
                        PlayerLauncher.playLive(this.context, streamDataModel, this.streamId, type);
                    } else if (Intrinsics.areEqual(streamDataModel.streamType, "movie")) {
                        this.popup.dismiss();
                        PlayerLauncher.playMovie(this.context, streamDataModel, this.streamId, type);
                    }
                } else if (itemId == R.id.play_with_cast) {
                    // Casting goes through PlaybackMenuHelper.playOnCast with the session given at
                    // construction, which is not checked here; no canPlay or isActive check is
                    // made on this path.
                    this.popup.dismiss();
                    PlaybackMenuHelper.playOnCast(this.context, castSession, streamDataModel);
                }
                return false;
            }
            default: {
                ArrayList externalPlayerList = (ArrayList) this.data;
                EpgListing model = (EpgListing) this.extra;
                Ref.ObjectRef castHolder = (Ref.ObjectRef) this.castSession;
                // Context, model, stream id, popup, player list and session holder must all be
                // non-null here, or the click throws before any item is handled.
                Intrinsics.checkNotNullParameter(externalPlayerList, "$externalPlayerList");
                Intrinsics.checkNotNullParameter(this.context, "$context");
                Intrinsics.checkNotNullParameter(model, "$model");
                Intrinsics.checkNotNullParameter(this.streamId, "$streamId");
                Intrinsics.checkNotNullParameter(this.popup, "$popup");
                Intrinsics.checkNotNullParameter(castHolder, "$castSession");

                // External players occupy the menu item ids 0..size-1
                try {
                    if (!externalPlayerList.isEmpty()) {
                        int size = externalPlayerList.size();
                        for (int i = 0; i < size; i++) {
                            // With two players, item id 1 builds an intent for the player at index
                            // 1; the loop stops at the first match.
                            if (it.getItemId() == i) {
                                Intent intent = new Intent(this.context, PlayExternalPlayerActivity.class);
                                intent.putExtra("url", PlayerLauncher.getEpgUrl(model, this.streamId));
                                intent.putExtra("app_name", ((ExternalPlayerModelClass) externalPlayerList.get(i)).getAppName());
                                intent.putExtra("package_name", ((ExternalPlayerModelClass) externalPlayerList.get(i)).getPackageName());
                                // Unlike the cast item, launching an external player needs canPlay
                                // and an isActive value that is not saved as false; when blocked,
                                // the built intent is dropped.
                                if (AppUtils.canPlay()) {
                                    SharedPreferences preferences = AppPrefs.preferences;
                                    if (preferences != null ? preferences.getBoolean("isActive", true) : true) {
                                        this.context.startActivity(intent);
                                    }
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (it.getItemId()) {
                    case R.id.play_with_cast: {
                        // The session is read from the holder at click time; with none, the cast
                        // item does nothing.
                        CastSession session = (CastSession) castHolder.element;
                        if (session == null) {
                            break;
                        }
                        String url = PlayerLauncher.getEpgUrl(model, this.streamId);
                        // An empty URL skips casting entirely, so no callback is registered.
                        if (url.length() > 0) {
                            MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                            String title = model.getTitle();
                            // A null title is stored as an empty string; the media is described as
                            // buffered video/mp4 whatever the URL points to.
                            metadata.putString(MediaMetadata.KEY_TITLE, title == null ? "" : title);
                            MediaInfo mediaInfo = new MediaInfo.Builder(url)
                                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                                    .setContentType("video/mp4")
                                    .setMetadata(metadata)
                                    .build();
                            RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
                            if (remoteMediaClient != null) {
                                // The callback is attached before load, so it is already
                                // registered when the load request is sent.
                                remoteMediaClient.registerCallback(new CastMediaCallback(this.context, remoteMediaClient));
                            }
                            MediaLoadRequestData mediaLoadRequestData = new MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(true).setCurrentTime(0L).build();
                            // The request is built even without a remote media client, but then
                            // nothing is sent.
                            if (remoteMediaClient == null) {
                                break;
                            }
                            remoteMediaClient.load(mediaLoadRequestData);
                        }
                        break;
                    }
                    case R.id.play_with_mx:
                        if (AppUtils.canPlay()) {
                            SharedPreferences preferences = AppPrefs.preferences;
                            if (preferences != null ? preferences.getBoolean("isActive", true) : true) {
                                String url = PlayerLauncher.getEpgUrl(model, this.streamId);
                                if (url.length() > 0) {
                                    PlayerLauncher.openInExternalPlayer(this.context, url, "mx");
                                }
                            }
                        }
                        // The popup closes after the mx item even when playback was blocked or the
                        // URL was empty.
                        this.popup.dismiss();
                        break;
                    case R.id.play_with_vlc:
                        if (AppUtils.canPlay()) {
                            SharedPreferences preferences = AppPrefs.preferences;
                            if (preferences != null ? preferences.getBoolean("isActive", true) : true) {
                                String url = PlayerLauncher.getEpgUrl(model, this.streamId);
                                if (url.length() > 0) {
                                    PlayerLauncher.openInExternalPlayer(this.context, url, "vlc");
                                }
                            }
                        }
                        // As with mx, the popup closes in every case; the cast item, by contrast,
                        // leaves it open.
                        this.popup.dismiss();
                        break;
                    // Player ids fall here after the loop above has handled them; the method
                    // returns false for every item.
                    default:
                        break;
                }
                return false;
            }
        }
    }
}
