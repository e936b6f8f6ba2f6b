/*
 * Closes a given dialog when the view this listener is attached to is clicked, with the dialog and
 * an integer kind fixed at construction.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

/**
 * Every kind dismisses the same dialog, so kind has no effect on behaviour.
 */
public final class DialogDismissListener implements View.OnClickListener {

    public final int kind;
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Values outside 0 to 3, including negatives, fall to the default branch, so every kind
        // reaches a dismiss call.
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                return;
            case 1:
                this.dialog.dismiss();
                return;
            case 2:
                this.dialog.dismiss();
                return;
            case 3:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
