/*
 * Routes a click to one of eleven behaviours, picked by the action code given to the constructor.
 * The target and argument are cast to the types that code expects. Codes 0 to 5 and 9 receive a
 * host object and the tapped item. Codes 6, 7 and 8, and any other code, receive a callback,
 * activity or context plus a Dialog, and that dialog is dismissed after the call. If the pair
 * passed in does not match the code, the failure shows up only at click time as a
 * ClassCastException.
 */
package adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import app.callbacks.AppUtils;
import app.callbacks.DialogHelper;
import app.database.LocalDbHelper;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.ndplayer.activities.DetailActivity;
import com.velbevel.ndplayer.models.FolderModel;
import folders.LocalFolderAdapter;
import interfaces.ResultListener;
import listeners.OptionCallback;
import app.models.MenuEntry;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick. Any value outside 0 to 9 falls to the default branch, which
     * expects a ResultListener and a Dialog.
     */
    public final int action;
    /**
     * Target and argument are cast in onClick to the types the action code needs, so the
     * constructor arguments must match the chosen code.
     */
    public final Object target;
    public final Object argument;

    public ActionClickListener(final Object target, final Object argument, final int action) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(final View view) {
        // In case 1 a null argument is sent to onSearch as this empty string, so the callback
        // never receives null.
        String query = "";
        switch (action) {
            case 0:
                HomePagerAdapter pagerAdapter = (HomePagerAdapter) this.target;
                StreamDataModel streamDataModel = (StreamDataModel) this.argument;
                Intrinsics.checkNotNullParameter(pagerAdapter, "this$0");
                Intrinsics.checkNotNullParameter(streamDataModel, "$model");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                // A locked item asks for the stored password first, if one is set
                if (new LocalDbHelper(pagerAdapter.context).isLocked(streamDataModel.categoryId, streamDataModel.streamType, false)) {
                    // The password is read with an empty default. An empty result means no
                    // password is stored, and then even a locked item goes straight to
                    // handleClick.
                    String password = new LocalDbHelper(pagerAdapter.context).getPassword("");
                    if (!(password.length() == 0)) {
                        // BannerOpenAction holds the adapter, view and model and is handed to the
                        // password dialog as its result listener. Returning here means handleClick
                        // is not called directly on this path.
                        BannerOpenAction resultListener = new BannerOpenAction(pagerAdapter, view, streamDataModel);
                        DialogHelper.showPasswordDialog(pagerAdapter.context, password, resultListener);
                        return;
                    }
                }
                // Reached for unlocked items, and for locked items when no password is stored.
                pagerAdapter.handleClick(view, streamDataModel);
                return;
            case 1:
                SearchHost searchHost = (SearchHost) this.target;
                String text = (String) this.argument;
                Intrinsics.checkNotNullParameter(searchHost, "this$0");
                if (text != null) {
                    query = text;
                }
                searchHost.callback.onSearch(query);
                return;
            case 2:
                EpisodeAdapter episodeAdapter = (EpisodeAdapter) this.target;
                EpisodeSeasonModel episodeSeasonModel = (EpisodeSeasonModel) this.argument;
                Intrinsics.checkNotNullParameter(episodeAdapter, "this$0");
                Intrinsics.checkNotNullParameter(episodeSeasonModel, "$model");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                episodeAdapter.openEpisode(view, episodeSeasonModel);
                return;
            case 3:
                CategoryAdapter categoryAdapter = (CategoryAdapter) this.target;
                CategoryModel categoryModel = (CategoryModel) this.argument;
                Intrinsics.checkNotNullParameter(categoryAdapter, "this$0");
                Intrinsics.checkNotNullParameter(categoryModel, "$model");
                // The selection is stored before the listener and the refresh call run, so code
                // reached from onCategoryClick already sees the new selection on the adapter.
                categoryAdapter.selectedCategory = categoryModel;
                categoryAdapter.listener.onCategoryClick(categoryModel);
                categoryAdapter.notifyDataSetChanged();
                return;
            case 4:
                MultiUserAdapter multiUserAdapter = (MultiUserAdapter) this.target;
                MultiUserDBModel multiUserDBModel = (MultiUserDBModel) this.argument;
                Intrinsics.checkNotNullParameter(multiUserAdapter, "this$0");
                Intrinsics.checkNotNullParameter(multiUserDBModel, "$model");
                multiUserAdapter.listener.loginProfile(multiUserDBModel);
                return;
            case 5:
                ProfileAdapter profileAdapter = (ProfileAdapter) this.target;
                MenuEntry menuEntry = (MenuEntry) this.argument;
                // Reads the holder's static field; the value is not used
                final int defaultType = ProfileAdapter.ProfileViewHolder.defaultType;
                Intrinsics.checkNotNullParameter(profileAdapter, "this$0");
                Intrinsics.checkNotNullParameter(menuEntry, "$model");
                // Only the entry's title is passed on, so the callback cannot tell apart two
                // entries that share a title.
                profileAdapter.callback.onText(menuEntry.getTitle());
                return;
            case 6:
                OptionCallback optionCallback = (OptionCallback) this.target;
                Dialog dialog = (Dialog) this.argument;
                Intrinsics.checkNotNullParameter(optionCallback, "$callback");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // Reports option 3 and then closes the dialog. Case 6 of DialogClickListener does
                // the same with option 2.
                optionCallback.onOptionSelected(3);
                dialog.dismiss();
                return;
            case 7:
                Activity activity = (Activity) this.target;
                Dialog dialog2 = (Dialog) this.argument;
                Intrinsics.checkNotNullParameter(activity, "$context");
                Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                AppUtils.openAppSettings(activity);
                dialog2.dismiss();
                return;
            case 8:
                Context context2 = (Context) this.target;
                Dialog dialog3 = (Dialog) this.argument;
                Intrinsics.checkNotNullParameter(context2, "$context");
                Intrinsics.checkNotNullParameter(dialog3, "$dialog");
                AppUtils.logOut(context2);
                dialog3.dismiss();
                return;
            case 9:
                LocalFolderAdapter folderAdapter = (LocalFolderAdapter) this.target;
                FolderModel folderModel = (FolderModel) this.argument;
                Intrinsics.checkNotNullParameter(folderAdapter, "this$0");
                Intrinsics.checkNotNullParameter(folderModel, "$model");
                // Ignore taps that follow the previous one within a second
                if (SystemClock.elapsedRealtime() - folderAdapter.lastClickTime >= 1000) {
                    // The folder's type, path and name travel to DetailActivity as intent extras
                    // under the keys "type", "folder_path" and "folder_name".
                    Intent intent = new Intent(folderAdapter.context, DetailActivity.class);
                    intent.putExtra("type", folderModel.type);
                    intent.putExtra("folder_path", folderModel.path);
                    intent.putExtra("folder_name", folderModel.name);
                    folderAdapter.context.startActivity(intent);
                }
                folderAdapter.lastClickTime = SystemClock.elapsedRealtime();
                return;
            default:
                ResultListener resultListener = (ResultListener) this.target;
                Dialog dialog4 = (Dialog) this.argument;
                Intrinsics.checkNotNullParameter(dialog4, "$dialog");
                // The listener may be null. In that case result 1 is not delivered, but the dialog
                // is still dismissed.
                if (resultListener != null) {
                    resultListener.onResult(1);
                }
                dialog4.dismiss();
                return;
        }
    }
}
