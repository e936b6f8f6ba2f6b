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
        switch (this.kind) {
            case 0:
                Dialog dialog = this.dialog;
                dialog.dismiss();
                return;
            case 1:
                Dialog dialog2 = this.dialog;
                dialog2.dismiss();
                return;
            case 2:
                Dialog dialog3 = this.dialog;
                dialog3.dismiss();
                return;
            case 3:
                Dialog dialog4 = this.dialog;
                dialog4.dismiss();
                return;
            default:
                Dialog dialog5 = this.dialog;
                dialog5.dismiss();
                return;
        }
    }
}
