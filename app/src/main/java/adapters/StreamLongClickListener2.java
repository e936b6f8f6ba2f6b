/*
 * Dispatches a long press by type code, and every branch returns true so the press is consumed.
 * Code 0 forwards an episode row to its adapter, code 1 opens a channel's popup menu, and any
 * other code opens the certificate profile edit menu. For code 1 the popup is gated by parental
 * control. When the channel's category is locked and a password is stored, a password dialog
 * appears instead. That dialog carries an action holding the holder, the view and the channel.
 */
package adapters;

import android.view.View;

import app.callbacks.DialogHelper;
import app.callbacks.PlaybackMenuHelper;
import app.database.LocalDbHelper;
import menus.VpnMenuAction;
import app.vpn.ui.CertificateListAdapter;

import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.devplayer.vpn.models.VpnModel;

public final class StreamLongClickListener2
        implements View.OnLongClickListener {

    // Selects which long-click action runs.
    public final int type;
    /**
     * The slot types depend on the code; for code 1 the owner is the stream model, the item is the
     * channel adapter and the extra is the row holder.
     */
    public final Object owner;
    public final Object item;
    public final Object extra;

    public StreamLongClickListener2(Object owner, Object item, Object extra, int type) {
        this.type = type;
        this.owner = owner;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.type) {
            case 0:
                EpisodeAdapter episodeAdapter = (EpisodeAdapter) this.owner;
                EpisodeAdapter.ViewHolder viewHolder = (EpisodeAdapter.ViewHolder) this.item;
                EpisodeSeasonModel episodeSeasonModel = (EpisodeSeasonModel) this.extra;
                episodeAdapter.onEpisodeLongClick(viewHolder, episodeSeasonModel);
                return true;
            case 1:
                StreamDataModel streamDataModel = (StreamDataModel) this.owner;
                ChannelListAdapter channelListAdapter = (ChannelListAdapter) this.item;
                ChannelListAdapter.ChannelViewHolder channelViewHolder = (ChannelListAdapter.ChannelViewHolder) this.extra;
                LocalDbHelper dbHelper = new LocalDbHelper(channelListAdapter.context);
                if (dbHelper.isLocked(streamDataModel.categoryId, streamDataModel.streamType, false)) {
                    boolean isEmpty;
                    String password = new LocalDbHelper(channelListAdapter.context).getPassword("");
                    // An empty stored password leaves the lock with nothing to check, so the popup
                    // opens at once, just as it does for an unlocked category.
                    if (password.length() == 0) {
                        isEmpty = true;
                    } else {
                        isEmpty = false;
                    }
                    if (!isEmpty) {
                        DialogHelper.showParentalPasswordDialog(channelListAdapter.context, password, new StreamItemAction(channelViewHolder, view, streamDataModel));
                        return true;
                    } else {
                        channelViewHolder.showPopupMenu(view, streamDataModel);
                        return true;
                    }
                }
                channelViewHolder.showPopupMenu(view, streamDataModel);
                return true;
            default:
                CertificateListAdapter certificateListAdapter = (CertificateListAdapter) this.owner;
                VpnModel vpnModel = (VpnModel) this.item;
                CertificateListAdapter.CertificateViewHolder certificateViewHolder = (CertificateListAdapter.CertificateViewHolder) this.extra;
                // Only the adapter's activity and the pressed view feed the menu.
                PlaybackMenuHelper.showProfileEditMenu(certificateListAdapter.activity, view, new VpnMenuAction());
                return true;
        }
    }
}
