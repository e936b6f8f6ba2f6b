/*
 * Binds a ConfirmCallback and a Dialog to a view click so that tapping the view ends the dialog as
 * a cancellation, and every mode value leads to the same sequence.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import app.interfaces.ConfirmCallback;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs the cancel callback, then closes the dialog.
 */
public final class DismissClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch, and 0 and any other value run identical code.
     */
    public final int mode;
    public final ConfirmCallback callback;
    public final Dialog dialog;

    public DismissClickListener(ConfirmCallback callback, Dialog dialog, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                ConfirmCallback callBack = this.callback;
                Dialog dialog = this.dialog;
                // A null callback or dialog throws here, before onCancel runs.
                Intrinsics.checkNotNullParameter(callBack, "$callBack");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // The callback runs first, so it fires while the dialog is still showing.
                callBack.onCancel();
                dialog.dismiss();
                return;
            }
            default: {
                ConfirmCallback callBack = this.callback;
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
