/*
 * Handles long presses on profile rows and on local folders. Action 0 opens the profile edit menu
 * for a MultiUserAdapter row. Any other action builds an info dialog for a folder from the
 * folder_info_alert layout. The dialog shows the folder's name, path, media count, size on disk
 * and last-modified text, and has an OK button bound to a DialogDismissListener. Every path
 * returns true, so the long press is always consumed.
 */
package adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.PlaybackMenuHelper;
import app.listeners.DialogDismissListener;
import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.k4.R;
import com.velbevel.ndplayer.models.FolderModel;
import folders.LocalFolderAdapter;
import kotlin.jvm.internal.Intrinsics;
import utils.FileUtils;

import java.io.File;

public final class FolderInfoLongClickListener implements View.OnLongClickListener {

    /**
     * 0 expects a MultiUserAdapter and a MultiUserDBModel. Any other value expects a
     * LocalFolderAdapter and a FolderModel.
     */
    public final int action;
    public final Object adapter;
    public final Object model;

    public FolderInfoLongClickListener(final RecyclerView.Adapter adapter, final Object model, final int action) {
        this.action = action;
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final boolean onLongClick(final View view) {
        switch (action) {
            case 0:
                MultiUserAdapter multiUserAdapter = (MultiUserAdapter) this.adapter;
                MultiUserDBModel multiUserDBModel = (MultiUserDBModel) this.model;
                Intrinsics.checkNotNullParameter(multiUserAdapter, "this$0");
                Intrinsics.checkNotNullParameter(multiUserDBModel, "$model");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                PlaybackMenuHelper.showProfileEditMenu(multiUserAdapter.context, view, new MultiUserMenuAction(multiUserAdapter, multiUserDBModel));
                return true;
            default:
                LocalFolderAdapter folderAdapter = (LocalFolderAdapter) this.adapter;
                FolderModel folderModel = (FolderModel) this.model;
                Intrinsics.checkNotNullParameter(folderAdapter, "this$0");
                Intrinsics.checkNotNullParameter(folderModel, "$model");
                Context context = folderAdapter.context;
                // A null context means no dialog is shown, though the press is still consumed.
                if (context != null) {
                    try {
                        Dialog dialog = new Dialog(context);
                        Window window = dialog.getWindow();
                        // A dialog without a window leaves the animation unset. The rest of the
                        // setup still runs.
                        WindowManager.LayoutParams attributes = window == null ? null : window.getAttributes();
                        if (attributes != null) {
                            attributes.windowAnimations = R.style.DialogAnimationBottomToTop;
                        }
                        // Android requires the feature to be requested before setContentView, so
                        // this order must stay.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.folder_info_alert);
                        // Touches outside the dialog do not cancel it.
                        dialog.setCanceledOnTouchOutside(false);
                        // If the dialog has no window, nothing is filled in and the dialog is not
                        // shown.
                        if (dialog.getWindow() != null) {
                            TextView folderNameView = dialog.findViewById(R.id.tv_folder_name);
                            TextView pathView = dialog.findViewById(R.id.tv_path);
                            TextView sizeView = dialog.findViewById(R.id.tv_size);
                            TextView countView = dialog.findViewById(R.id.tv_count);
                            TextView timeView = dialog.findViewById(R.id.tv_folder_time);
                            Button button = dialog.findViewById(R.id.btn_ok);
                            pathView.setText(folderModel.path);
                            folderNameView.setText(folderModel.name);
                            // Example: a mediaCount of 12 produces the text "12 Media files".
                            countView.setText(folderModel.mediaCount + " Media files");
                            long folderSize = FileUtils.getFolderSize(new File(folderModel.path));
                            // Shows the formatted size followed by the raw byte count. A folder of
                            // 2048 bytes ends in " (2048 bytes)".
                            sizeView.setText(FileUtils.formatSize(folderSize) + " (" + folderSize + " bytes)");
                            timeView.setText(FileUtils.getLastModified(folderModel.path));
                            // The OK button gets a DialogDismissListener bound to this dialog with
                            // code 4.
                            button.setOnClickListener(new DialogDismissListener(dialog, 4));
                            Window window2 = dialog.getWindow();
                            if (window2 != null) {
                                // A transparent background replaces the window's default one behind
                                // the layout.
                                window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                            dialog.show();
                        }
                    } catch (Exception e) {
                        // Any failure while building the dialog is printed and swallowed, and the
                        // method still returns true.
                        e.printStackTrace();
                    }
                }
                return true;
        }
    }
}
