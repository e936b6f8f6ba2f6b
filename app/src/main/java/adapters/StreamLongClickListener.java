/*
 * Handles long presses either on profile rows or on stream rows, picked by the action code. Action
 * 0 opens the profile edit menu for a MultiUserAdapter row. Any other action opens the stream
 * options on its StreamViewHolder. A stream in a locked category first goes through the password
 * dialog whenever a password is stored.
 */
package adapters;

import android.view.View;

import app.callbacks.DialogHelper;
import app.callbacks.PlaybackMenuHelper;
import app.database.LocalDbHelper;
import app.viewholders.ItemLongClickAction;
import app.viewholders.StreamViewHolder;
import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.devplayer.models.StreamDataModel;
import kotlin.jvm.internal.Intrinsics;

public final class StreamLongClickListener implements View.OnLongClickListener {

    public final int action;
    /**
     * In the default branch, target is the StreamDataModel (possibly null) and argument is the
     * StreamViewHolder. In branch 0 they are the adapter and the profile.
     */
    public final Object target;
    public final Object argument;

    public StreamLongClickListener(final Object target, final Object argument, final int action) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public boolean onLongClick(final View view) {
        switch (this.action) {
            case 0:
                MultiUserAdapter multiUserAdapter = (MultiUserAdapter) this.target;
                MultiUserDBModel multiUserDBModel = (MultiUserDBModel) this.argument;
                Intrinsics.checkNotNullParameter(multiUserAdapter, "this$0");
                Intrinsics.checkNotNullParameter(multiUserDBModel, "$model");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                PlaybackMenuHelper.showProfileEditMenu(multiUserAdapter.context, view, new MultiUserMenuAction(multiUserAdapter, multiUserDBModel));
                return true;
            default:
                StreamDataModel streamDataModel = (StreamDataModel) this.target;
                StreamViewHolder streamViewHolder = (StreamViewHolder) this.argument;
                // Reads the holder's static field; the value is not used
                final int defaultIndex = StreamViewHolder.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(streamViewHolder, "this$0");
                // A null stream makes the long press do nothing, though it is still consumed.
                if (streamDataModel != null) {
                    // A locked item asks for the stored password first, if one is set
                    if (LocalDbHelper.getInstance().isLocked(streamDataModel.categoryId, streamDataModel.streamType, false)) {
                        // The password is read with an empty default. An empty result means none
                        // is stored, so a locked stream goes straight to showOptions.
                        String password = LocalDbHelper.getInstance().getPassword("");
                        if (!(password.length() == 0)) {
                            // ItemLongClickAction holds the holder and the pressed view and is
                            // given to the password dialog as its listener. showOptions is not
                            // called directly on this path.
                            ItemLongClickAction itemLongClickAction = new ItemLongClickAction(streamViewHolder, view);
                            DialogHelper.showPasswordDialog(streamViewHolder.context, password, itemLongClickAction);
                            return true;
                        }
                    }
                    Intrinsics.checkNotNullExpressionValue(view, "view");
                    streamViewHolder.showOptions(view);
                    return true;
                }
                return true;
        }
    }
}
