/*
 * Click listener that closes a dialog when its view is tapped. The onclickType value chosen at
 * construction selects a switch case, but every case, the default included, does the same two
 * steps.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener that dismisses a generic Dialog.
 */
public final class DismissDialogAnyClickListener implements View.OnClickListener {

    public DismissDialogAnyClickListener(Dialog dialog, int onclickType) {
        this.onclickType = onclickType;
        this.dialog = dialog;
    }

    public final Dialog dialog;

    public final int onclickType;

    @Override
    public final void onClick(View it) {
        // Cases 1 to 5 and default each check that dialog is non-null, throwing if it is not, and
        // then dismiss it, so any int, such as 0 or 9, gives the same result.
        switch (onclickType){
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

            case 4:
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                break;

            case 5:
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                break;

            default:
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                break;
        }

    }
}
