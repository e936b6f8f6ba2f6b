/*
 * Dispatches a long press by type code. Code 0 hands an episode row's holder and model to the
 * episode adapter. Any other code opens the profile edit menu for a certificate list, anchored on
 * the pressed view. Both branches return true, which consumes the press.
 */
package adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.PlaybackMenuHelper;
import menus.VpnMenuAction;
import app.vpn.ui.CertificateListAdapter;

import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.vpn.models.VpnModel;

public final class ItemLongClickListener
        implements View.OnLongClickListener {

    // Selects which long-click action runs.
    public final int type;
    /**
     * For code 0 the item is the view holder and the extra is the episode model; otherwise the
     * item is the VPN model and the extra is the certificate holder.
     */
    public final Object owner;
    public final Object item;
    public final Object extra;

    public ItemLongClickListener(RecyclerView.Adapter<?> adapter, Object item, Object extra, int type) {
        this.type = type;
        this.owner = adapter;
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
            default:
                CertificateListAdapter certificateListAdapter = (CertificateListAdapter) this.owner;
                VpnModel vpnModel = (VpnModel) this.item;
                CertificateListAdapter.CertificateViewHolder certificateViewHolder = (CertificateListAdapter.CertificateViewHolder) this.extra;
                // The menu is built only from the adapter's activity, the pressed view and a new
                // VpnMenuAction.
                PlaybackMenuHelper.showProfileEditMenu(certificateListAdapter.activity, view, new VpnMenuAction());
                return true;
        }
    }
}
