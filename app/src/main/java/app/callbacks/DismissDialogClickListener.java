/*
 * Dismisses the stored dialog on click; onclickType picks one of five switch branches, each of
 * which checks the dialog and calls dismiss, so the outcome does not depend on its value.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Generic click listener that simply dismisses the given dialog.
 */
public final class DismissDialogClickListener implements View.OnClickListener {

    public DismissDialogClickListener(Dialog dialog, int onclickType) {
        this.onclickType = onclickType;
        this.dialog = dialog;
    }

    public final Dialog dialog;
    public final int onclickType;

    @Override
    public final void onClick(View it) {
        switch (onclickType){
            case 0:
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                break;

            case 1:
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                break;

            case 2:
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                break;

            case 3:
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                break;

            default:
                // The default branch differs from cases 0 to 3 only in the name it reports if
                // dialog is null; a value such as 7 still dismisses the dialog.
                Intrinsics.checkNotNullParameter(this.dialog, "$dialogCreate");
                this.dialog.dismiss();
                break;
        }

    }
}
