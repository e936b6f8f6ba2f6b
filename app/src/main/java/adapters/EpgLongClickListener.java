/*
 * Handles long presses on EPG rows and on profile rows. For an EPG row it builds a popup menu from
 * a resource and shows menu item 2 only while a cast session is connected. It then appends one
 * item per saved external player and attaches a StreamMenuItemClickListener that receives the
 * players, context, listing, stream id, menu and cast session. The menu is shown only when there
 * is a cast session or at least one external player. Any other action code opens the profile edit
 * menu for a MultiUserAdapter row.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.PlaybackMenuHelper;
import app.callbacks.StreamMenuItemClickListener;
import app.database.ExternalPlayerDatabase;
import com.velbevel.devplayer.models.EpgListing;
import com.velbevel.devplayer.models.ExternalPlayerModelClass;
import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.k4.R;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class EpgLongClickListener implements View.OnLongClickListener {

    /**
     * 0 expects an EpgAdapter and an EpgListing. Any other value expects a MultiUserAdapter and a
     * MultiUserDBModel.
     */
    public final int action;
    public final Object adapter;
    public final Object model;

    public EpgLongClickListener(final RecyclerView.Adapter adapter, final Object model, final int action) {
        this.action = action;
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final boolean onLongClick(final View view) {
        switch (action) {
            case 0:
                EpgAdapter epgAdapter = (EpgAdapter) this.adapter;
                EpgListing epgListing = (EpgListing) this.model;
                Intrinsics.checkNotNullParameter(epgAdapter, "this$0");
                Intrinsics.checkNotNullParameter(epgListing, "$model");
                Context context = epgAdapter.context;
                Intrinsics.checkNotNullExpressionValue(view, "it");
                final String streamId = epgAdapter.streamId;
                // Counts reasons to show the menu: 1 for a connected cast session, plus 1 when any
                // external player is stored.
                int shownItems = 0;
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(streamId, "streamId");
                final PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.inflate(R.menu.menu_only_vls_mx);
                // The session is kept in a holder so the menu click listener built below gets the
                // value found here. It stays null when there is no session or the lookup throws.
                final Ref.ObjectRef<Session> castSessionHolder = new Ref.ObjectRef<>();
                try {
                    castSessionHolder.element = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
                    castSessionHolder.element = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
                    if (castSessionHolder.element != null && castSessionHolder.element.isConnected()) {
                        shownItems = 1;
                    }
                    // Item 2 is visible only while a cast session is connected
                    popupMenu.getMenu().getItem(2).setVisible(shownItems != 0);
                } catch (Exception ex) {
                    // If the cast lookup throws, item 2 keeps the visibility set in the menu
                    // resource and the count stays 0.
                    ex.printStackTrace();
                    Log.e("df", Intrinsics.stringPlus("", ex));
                }
                // The list is passed to the click listener even when it is empty.
                final ArrayList<ExternalPlayerModelClass> all = new ExternalPlayerDatabase(context).getAll();
                if (!all.isEmpty()) {
                    ++shownItems;
                    PlaybackMenuHelper.addAppItems(popupMenu, all);
                }
                popupMenu.setOnMenuItemClickListener(new StreamMenuItemClickListener(all, context, epgListing, streamId, popupMenu, castSessionHolder));
                // Example: with no connected session and no saved players, shownItems stays 0 and
                // no menu appears. True is still returned, so the long press is consumed either
                // way.
                if (shownItems > 0) {
                    popupMenu.show();
                    return true;
                }
                return true;
            default:
                MultiUserAdapter multiUserAdapter = (MultiUserAdapter) this.adapter;
                MultiUserDBModel multiUserDBModel = (MultiUserDBModel) this.model;
                Intrinsics.checkNotNullParameter(multiUserAdapter, "this$0");
                Intrinsics.checkNotNullParameter(multiUserDBModel, "$model");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                PlaybackMenuHelper.showProfileEditMenu(multiUserAdapter.context, view, new MultiUserMenuAction(multiUserAdapter, multiUserDBModel));
                return true;
        }
    }
}
