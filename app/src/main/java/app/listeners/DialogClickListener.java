/*
 * Handles a dialog button press in one of two ways chosen by kind. Kind 0 sends an
 * ExternalPlayerActivity to the store page of the player package named in the URI, trying the
 * market scheme first and the web store URL second. Any other kind asks a MovieDetailActivity to
 * check storage permission and then closes the dialog. The activity kept in target is cast with no
 * check, so its runtime type must match the kind.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.ExternalPlayerActivity;
import com.velbevel.devplayer.activities.MovieDetailActivity;

import app.callbacks.ToastFactory;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Only 0 picks the store redirect; every other value picks the permission path.
     */
    public final int kind;
    public final Object target;

    public DialogClickListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                ExternalPlayerActivity externalPlayerActivity = (ExternalPlayerActivity) this.target;
                try {
                    externalPlayerActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.videolan.vlc")));
                    return;
                } catch (ActivityNotFoundException e) {
                    try {
                        externalPlayerActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=org.videolan.vlc")));
                        return;
                    } catch (ActivityNotFoundException e1) {
                        // When neither intent can be handled, the exception text is shown in a
                        // toast.
                        String message = e1.toString();
                        ToastFactory.create(AppActivity.getAppContext(), message, 3000, 3).show();
                        return;
                    }
                }
            default:
                MovieDetailActivity movieDetailActivity = (MovieDetailActivity) this.target;
                movieDetailActivity.checkStoragePermission();
                // The dialog is dismissed only on this path; kind 0 does not dismiss it here.
                dialogInterface.dismiss();
                return;
        }
    }
}
