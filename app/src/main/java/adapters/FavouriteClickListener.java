/*
 * Handles two kinds of click, fixed by which constructor was used. From the home pager, it toggles
 * a stream in the "favourite" table. The table is queried through DatabaseHelper, and the add and
 * remove helpers get callbacks that hold the image view, adapter and stream. From a dialog, it
 * hides that dialog and opens the create-playlist dialog for the stream with the given callback.
 */
package adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callbacks.PlaybackMenuHelper;
import app.callbacks.PlaylistDialogs;
import app.callbacks.ToastFactory;
import app.database.DatabaseHelper;
import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.k4.R;
import app.interfaces.EmptyCallback;
import kotlin.jvm.internal.Intrinsics;

public final class FavouriteClickListener implements View.OnClickListener {

    public final int action;
    /**
     * The meaning of owner, extra and target depends on the constructor. The favourite constructor
     * stores adapter, text view and image view. The playlist constructor stores dialog, context
     * and callback.
     */
    public final Object owner;
    public final Object extra;
    public final StreamDataModel model;
    public final Object target;

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0:
                HomePagerAdapter pagerAdapter = (HomePagerAdapter) this.owner;
                StreamDataModel streamDataModel = this.model;
                ImageView imageView = (ImageView) this.target;
                Intrinsics.checkNotNullParameter(pagerAdapter, "this$0");
                Intrinsics.checkNotNullParameter(streamDataModel, "$model");
                // Each membership check opens a new DatabaseHelper on the adapter's context.
                if (new DatabaseHelper(pagerAdapter.context).isInTable(streamDataModel, "favourite")) {
                    if (new DatabaseHelper(pagerAdapter.context).isInTable(streamDataModel, "favourite")) {
                        // Removal goes through PlaybackMenuHelper. FavouriteRemovedCallback gets
                        // the image view, adapter and stream to act on once it runs.
                        PlaybackMenuHelper.removeFromFavourite(pagerAdapter.context, streamDataModel, "favourite", new FavouriteRemovedCallback(imageView, pagerAdapter, streamDataModel));
                        return;
                    }
                    return;
                } else if (new DatabaseHelper(pagerAdapter.context).isInTable(streamDataModel, "favourite")) {
                    String message = pagerAdapter.context.getString(R.string.already_fav);
                    ToastFactory.create(AppActivity.getAppContext(), message, 3000, 3).show();
                    return;
                } else {
                    // Adds the stream through PlaybackMenuHelper, with FavouriteAddedCallback
                    // holding the image view, adapter and stream.
                    PlaybackMenuHelper.addToFavourite(pagerAdapter.context, streamDataModel, new FavouriteAddedCallback(imageView, pagerAdapter, streamDataModel));
                    return;
                }
            default:
                Dialog dialog = (Dialog) this.owner;
                Context context = (Context) this.extra;
                StreamDataModel streamDataModel2 = this.model;
                EmptyCallback emptyCallback = (EmptyCallback) this.target;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(context, "$context");
                Intrinsics.checkNotNullParameter(streamDataModel2, "$model");
                // The dialog is hidden rather than dismissed before the create-playlist dialog
                // opens.
                dialog.hide();
                PlaylistDialogs.showCreatePlaylistDialog(context, streamDataModel2, emptyCallback);
                return;
        }
    }

    public FavouriteClickListener(final Dialog dialog, final Context context, final StreamDataModel streamDataModel, final EmptyCallback emptyCallback) {
        // Fixes the action at 1, the playlist branch.
        this.action = 1;
        this.owner = dialog;
        this.extra = context;
        this.model = streamDataModel;
        this.target = emptyCallback;
    }

    public FavouriteClickListener(final HomePagerAdapter pagerAdapter, final StreamDataModel streamDataModel, final TextView textView, final ImageView imageView) {
        // Fixes the action at 0, the favourite branch.
        this.action = 0;
        this.owner = pagerAdapter;
        this.model = streamDataModel;
        this.extra = textView;
        this.target = imageView;
    }
}
