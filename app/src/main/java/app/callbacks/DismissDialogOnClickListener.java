/*
 * Dismisses a dialog when its view is clicked, whatever onclickType holds: cases 1, 2 and default
 * all run the same null check and dismiss.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Simple click listener that dismisses a given dialog.
 */
public final class DismissDialogOnClickListener implements View.OnClickListener {

    public DismissDialogOnClickListener(Dialog dialog, int onclickType) {
        this.dialog = dialog;
        this.onclickType = onclickType;
    }

    public final Dialog dialog;
    public final int onclickType;

    @Override
    public final void onClick(View it) {
        switch (onclickType){
            case 1:
                // A null dialog makes the check throw before dismiss is reached, so a dialog must
                // be supplied at construction.
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;

            case 2:
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;

            default:
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
        }
    }
}
