package app.callbacks;

import android.app.Dialog;
import android.view.View;

import app.interfaces.ActionCallback2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs the cancel callback, then closes the dialog.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final int mode;
    public final ActionCallback2 callback;
    public final Dialog dialog;

    public DismissClickListener(ActionCallback2 callback, Dialog dialog, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Every mode takes the same steps, and the callback runs before dismiss, so it fires while
        // the dialog is still showing.
        switch (this.mode) {
            case 0: {
                ActionCallback2 callBack = this.callback;
                Dialog dialog = this.dialog;
                Intrinsics.checkNotNullParameter(callBack, "$callBack");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                callBack.onCancel();
                dialog.dismiss();
                return;
            }
            default: {
                ActionCallback2 callBack = this.callback;
                Dialog dialog = this.dialog;
                Intrinsics.checkNotNullParameter(callBack, "$callBack");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                callBack.onCancel();
                dialog.dismiss();
                return;
            }
        }
    }
}
