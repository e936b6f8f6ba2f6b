/*
 * Adapts a single owner object to a file picker, an activity result, a swipe refresh and a data
 * observer. A picked file path and a successful activity result both end up in the owner's tvPath
 * label, and the activity result also starts the backup task with the returned Uri. A swipe
 * refresh opens a refresh dialog for the fragment's type. Observed changes go through kind to
 * update a category list, a progress button, a toast or the player's stream list.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.devplayer.utils.fabbutton.FabButton;
import com.velbevel.devplayer.vpn.activties.ImportVpnActivity;
import com.velbevel.k4.R;
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton;

import java.util.ArrayList;

import app.callbacks.DialogHelper;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import app.utils.ToastUtils;
import app.ui.CategoryListFragment;
import app.ui.DropRefreshCallback;
import app.ui.LoginFragment;
import app.ui.ProgressDialogFragment;
import kotlin.jvm.internal.Intrinsics;

/**
 * One object serves four listener interfaces, and owner's type depends on which one is used.
 * onSelectedFilePaths expects ImportVpnActivity, onActivityResult BackUpActivity, onRefresh
 * CategoryListFragment, and onChanged a type chosen by kind.
 */
public final class CallbackAdapter implements ActivityResultCallback, Observer, SwipeRefreshLayout.OnRefreshListener, DialogSelectionListener {
    public final Object owner;

    // Selects which body of onChanged() is executed.
    public final int kind;

    /**
     * kind is read only by onChanged; the other three callbacks ignore it.
     */
    public CallbackAdapter(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onSelectedFilePaths(String[] selectedPaths) {
        ImportVpnActivity importVpnActivity = (ImportVpnActivity) owner;
        Intrinsics.checkNotNullParameter(importVpnActivity, "this$0");
        // Only the first selected path is used, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        String str = selectedPaths[0];
        TextView textView = (TextView) importVpnActivity.findCachedView(R.id.tvPath);
        if (textView != null) {
            // A null path is shown as an empty label instead.
            if (str == null || str.length() == 0) {
                str = "";
            }
            textView.setText(str);
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        BackUpActivity backUpActivity = (BackUpActivity) owner;
        ActivityResult activityResult = (ActivityResult) obj;
        Intrinsics.checkNotNullParameter(backUpActivity, "this$0");
        // Any other result leaves filePath unchanged and starts no task.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent intent = activityResult.getData();
            Uri data;
            String path;
            // If the Intent, its Uri or the Uri's path is missing, filePath becomes "".
            if (intent == null || (data = intent.getData()) == null || (path = data.getPath()) == null) {
                path = "";
            }
            backUpActivity.filePath = path;
            TextView textView = (TextView) backUpActivity.findCachedView(R.id.tvPath);
            if (textView != null) {
                textView.setText(backUpActivity.filePath);
            }
            Intent resultData = activityResult.getData();
            // startTask receives the raw Uri, or null when the result has no Intent, even when
            // filePath fell back to "".
            backUpActivity.startTask(resultData == null ? null : resultData.getData());
        }
    }

    @Override
    public void onRefresh() {
        CategoryListFragment categoryListFragment = (CategoryListFragment) owner;
        Intrinsics.checkNotNullParameter(categoryListFragment, "this$0");
        Context context = categoryListFragment.getContext();
        // When the fragment is not attached it has no Context, so the refresh gesture shows no
        // dialog.
        if (context != null) {
            // DropRefreshCallback is given the fragment so the dialog's outcome can act on it.
            DialogHelper.showRefreshDataDialog(context, categoryListFragment.type, new DropRefreshCallback(categoryListFragment));
        }
    }

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            // Kind 1 handles a new category list. Content is shown only for a non-null, non-empty
            // list, streams are loaded either way, and the progress bar is hidden.
            case 1: {
                StreamActivity streamActivity = (StreamActivity) owner;
                ArrayList arrayList = (ArrayList) obj;
                Intrinsics.checkNotNullParameter(streamActivity, "this$0");
                // categories and the adapter are updated before visibility is set, so the content
                // shown is the new list.
                streamActivity.categories = arrayList;
                streamActivity.updateAdapter();
                streamActivity.setContentVisible(!(arrayList == null || arrayList.isEmpty()));
                // Streams load for the activity's current categoryId even when the category list
                // is empty.
                streamActivity.loadStreams(streamActivity.categoryId);
                View progressBar = streamActivity.findCachedView(R.id.include_progress_bar);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                return;
            }
            case 2: {
                ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) owner;
                // Kind 2 receives a progress value; a null value makes the check below throw only
                // when the button exists.
                Float f = (Float) obj;
                Intrinsics.checkNotNullParameter(progressDialogFragment, "this$0");
                FabButton fabButton = (FabButton) progressDialogFragment.findCachedView(R.id.fabButton);
                if (fabButton != null) {
                    Intrinsics.checkNotNullExpressionValue(f, "it");
                    fabButton.setProgress(f.floatValue());
                }
                return;
            }
            case 3: {
                Fragment loginFragment = (LoginFragment) owner;
                // Kind 3 receives a string resource id, which is resolved through the fragment
                // before the toast is shown.
                Integer num = (Integer) obj;
                Intrinsics.checkNotNullParameter(loginFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(num, "it");
                ToastUtils.show(loginFragment.getString(num.intValue()), 3000, 3);
                return;
            }
            // Kind 0 and any value other than 1 to 3 land here, so owner must then be a
            // StreamLivePlayerActivity.
            default: {
                StreamLivePlayerActivity streamLivePlayerActivity = (StreamLivePlayerActivity) owner;
                ArrayList arrayList2 = (ArrayList) obj;
                Intrinsics.checkNotNullParameter(streamLivePlayerActivity, "this$0");
                if (arrayList2 != null && !arrayList2.isEmpty()) {
                    streamLivePlayerActivity.streamList = arrayList2;
                } else {
                    // Fall back to a list holding only the current stream.
                    ArrayList streamList = new ArrayList();
                    streamLivePlayerActivity.streamList = streamList;
                    StreamDataModel streamDataModel = streamLivePlayerActivity.selectedStream;
                    // This fallback throws if no stream is selected yet, so a stream must be
                    // selected before an empty list arrives.
                    Intrinsics.checkNotNull(streamDataModel);
                    streamList.add(streamDataModel);
                }
                StreamDataModel streamDataModel2 = streamLivePlayerActivity.selectedStream;
                if (streamDataModel2 != null) {
                    // The player type is always set from the selected stream, but playback starts
                    // only when the stream reports itself playable.
                    PlayerSelectedSinglton.getInstance().setPlayerType(streamDataModel2.streamType);
                    if (streamDataModel2.isPlayable()) {
                        streamLivePlayerActivity.playStream(streamDataModel2.streamId);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
