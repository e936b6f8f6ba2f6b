/*
 * Click listener that reports a confirmation to a ConfirmCallback and then closes a Dialog. The
 * int given at construction picks a switch branch, and both branches take the same steps.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import app.interfaces.ConfirmCallback;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs the callback first, then dismisses the dialog, for every onclickType. If onConfirm throws,
 * the dialog stays open.
 */
public final class CallbackDismissClickListener implements View.OnClickListener {

    /**
     * Nothing is checked here, so a null callback or dialog is accepted and fails only when
     * clicked.
     */
    public CallbackDismissClickListener(ConfirmCallback callBack, Dialog dialog, int onclickType) {
        this.onclickType = onclickType;
        this.callBack = callBack;
        this.dialog = dialog;
    }

    public final ConfirmCallback callBack;

    public final Dialog dialog;

    public final int onclickType;

    @Override
    public final void onClick(View it) {
        switch (onclickType){
            case 1:
                // If either field is null, this throws before onConfirm runs, so neither call
                // happens.
                Intrinsics.checkNotNullParameter(this.callBack, "$callBack");
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.callBack.onConfirm();
                this.dialog.dismiss();
                break;

            // Any onclickType other than 1 lands here.
            default:
                Intrinsics.checkNotNullParameter(this.callBack, "$callBack");
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.callBack.onConfirm();
                this.dialog.dismiss();
                break;
        }
    }
}
