/*
 * Moves the user from the current dialog to the create-playlist dialog on click, passing on the
 * stream model and callback it was built with; hide is used, so the first dialog is not dismissed.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velbevel.devplayer.models.StreamDataModel;

import app.interfaces.EmptyCallback;
import kotlin.jvm.internal.Intrinsics;

/**
 * Hides the given dialog, then shows the create playlist dialog.
 */
public final class DialogHideClickListener implements View.OnClickListener {

    public DialogHideClickListener(Dialog dialog, Context context, StreamDataModel model, EmptyCallback callback) {
        this.dialog = dialog;
        this.context = context;
        this.model = model;
        this.callback = callback;
    }

    public final Dialog dialog;

    public final Context context;

    public final StreamDataModel model;

    public final EmptyCallback callback;

    @Override
    public final void onClick(View it) {
        // A null dialog, context or model throws before the dialog is hidden; the callback is
        // passed on without a check.
        Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
        Intrinsics.checkNotNullParameter(this.context, "$context");
        Intrinsics.checkNotNullParameter(this.model, "$model");
        this.dialog.hide();
        PlaylistDialogs.showCreatePlaylistDialog(this.context, this.model, this.callback);
    }
}
