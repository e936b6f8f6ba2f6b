/*
 * Routes a single view click to one of several actions chosen by an integer code fixed at
 * construction, casting the two stored objects to the types that code expects. Codes 0 to 3
 * forward the item to a listener or callback held by the owning adapter or host. Code 4 opens a
 * stream's detail screen, first asking for the parental password when the stream's category is
 * locked. Any other code dismisses a dialog and shuts the whole app down. A mismatched code and
 * object pair fails with a ClassCastException on click, not at construction.
 */
package adapters;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;
import android.view.View;

import app.callbacks.DialogHelper;
import app.database.LocalDbHelper;
import app.models.MenuEntry;
import app.viewholders.ItemClickAction;
import app.viewholders.StreamViewHolder;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.devplayer.models.StreamDataModel;

public final class ActionClickListener2
        implements View.OnClickListener {

    // Selects which click action runs.
    public final int type;
    /**
     * The owner and item hold different types for each code; for code 4 the owner is the stream
     * model and the item is the view holder.
     */
    public final Object owner;
    public final Object item;

    public ActionClickListener2(Object owner, Object item, int type) {
        this.type = type;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ProfileMenuHost profileMenuHost = (ProfileMenuHost) this.owner;
                MenuEntry menuEntry = (MenuEntry) this.item;
                profileMenuHost.listener.onItemClick(menuEntry);
                return;

            case 1:
                MultiUserAdapter multiUserAdapter = (MultiUserAdapter) this.owner;
                MultiUserDBModel multiUserDBModel = (MultiUserDBModel) this.item;
                // Deletion is keyed by the profile's user id rather than by the model object.
                multiUserAdapter.listener.deleteProfile(multiUserDBModel.getUserid());
                return;

            case 2:
                StreamCategoryAdapter categoryAdapter = (StreamCategoryAdapter) this.owner;
                CategoryModel categoryModel = (CategoryModel) this.item;
                categoryAdapter.listener.onCategoryClick(categoryModel);
                return;

            case 3:
                ProfileAdapter profileAdapter = (ProfileAdapter) this.owner;
                MenuEntry tappedEntry = (MenuEntry) this.item;
                profileAdapter.callback.onText(tappedEntry.getTitle());

                return;

            case 4:
                StreamDataModel streamDataModel = (StreamDataModel) this.owner;
                StreamViewHolder streamViewHolder = (StreamViewHolder) this.item;
                // A null stream model makes the click do nothing.
                if (streamDataModel != null) {
                    LocalDbHelper dbHelper = new LocalDbHelper(streamViewHolder.context);
                    if (dbHelper.isLocked(streamDataModel.categoryId, streamDataModel.streamType, false)) {
                        boolean isEmpty;
                        String password = new LocalDbHelper(streamViewHolder.context).getPassword("");
                        // An empty stored password means no password has been set, so a locked
                        // category opens directly; otherwise the dialog receives an action
                        // wrapping the holder and the clicked view.
                        if (password.length() == 0) {
                            isEmpty = true;
                        } else {
                            isEmpty = false;
                        }

                        if (!isEmpty) {
                            DialogHelper.showParentalPasswordDialog(streamViewHolder.context, password, new ItemClickAction(streamViewHolder, view));
                            return;
                        } else {
                            streamViewHolder.openDetail(view);
                            return;
                        }
                    }
                    streamViewHolder.openDetail(view);
                }

                return;

            default:
                Dialog dialog = (Dialog) this.owner;
                Activity activity = (Activity) this.item;
                // Dismisses first, then finishes every activity in the task and removes the task
                // before killing the process; System.exit never returns normally, so the throw
                // only marks that this branch ends.
                dialog.dismiss();
                activity.finishAffinity();
                activity.finishAndRemoveTask();
                Process.killProcess(Process.myPid());
                System.exit(1);
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
        }
    }
}
