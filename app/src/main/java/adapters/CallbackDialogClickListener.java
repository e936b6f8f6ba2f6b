package adapters;

import android.app.Dialog;
import android.view.View;

import app.interfaces.ConfirmCallback;

/**
 * The negative button of a dialog that answers to a callback (kind 8: the parental password
 * prompt's cancel): closes the dialog, then runs the callback's cancel.
 */
public final class CallbackDialogClickListener implements View.OnClickListener {
    public final ConfirmCallback callBack;
    public final Dialog dialog;
    public final int kind;

    public CallbackDialogClickListener(ConfirmCallback callBack, Dialog dialog, int kind) {
        this.callBack = callBack;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        callBack.onCancel();
    }
}
