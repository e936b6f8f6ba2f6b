package app.listeners;

import android.content.DialogInterface;

/**
 * Dialog button listener shared by several screens; {@link #type} selects the action run on {@link #target}.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {

    /**
     * Index of the action to run on click.
     */
    public final int type;

    /**
     * Screen, fragment or dialog the action works on.
     */
    public final Object target;

    /**
     * @param target The object the action works on.
     * @param type The index of the action to run.
     */
    public CancelClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 1 : {
                // PlayExternalPlayerActivity: cancel
                dialog.dismiss();
                ((com.velbevel.devplayer.activities.PlayExternalPlayerActivity) this.target).finish();
            }
            break;
        }
    }
}
