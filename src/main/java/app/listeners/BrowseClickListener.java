package app.listeners;

import android.content.Intent;
import android.view.View;

import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.velbevel.devplayer.vpn.activties.ConnectVpnActivity;
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.devplayer.vpn.activties.VpnLoginActivity;
import com.velbevel.devplayer.vpn.models.VpnModel;
import com.velbevel.k4.R;

import app.callbacks.AppUtils;

/**
 * Click listener shared by several screens; {@link #type} selects the action run on {@link #target}.
 */
public final class BrowseClickListener implements View.OnClickListener {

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
    public BrowseClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 6 : {
                // MultiUserActivity: restore backup
            }
            break;
            case 7 : {
                // OtherAppActivity: Xtream player
            }
            break;
            case 9 : {
                // ThemeActivity: back
            }
            break;
            case 10 : {
                // WelcomeActivity: local media
            }
            break;
            case 12 : {
                // LiveCategoryDialogFragment: next category
            }
            break;
            case 13 : {
                // LoginFragment: show or hide the password
            }
            break;
            case 14 : {
                // UpdateParentalPasswordFragment: update
            }
            break;
            case 18 : {
                // VPNConnectActivity: browse. Where file paths are restricted the system's
                // document picker gives a document (ActivityResultListener 7), otherwise the .ovpn
                // file picker gives a path (MultiCallback).
                VPNConnectActivity activity = (VPNConnectActivity) this.target;
                if (AppUtils.isFilePathRestricted()) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    activity.getFilePickerLauncher().launch(intent);
                } else {
                    DialogProperties properties = new DialogProperties();
                    properties.extensions = new String[]{".ovpn"};
                    FilePickerDialog dialog = new FilePickerDialog(activity, properties);
                    dialog.setTitle(activity.getString(R.string.select_file));
                    dialog.setDialogSelectionListener(new MultiCallback(activity, 1));
                    dialog.show();
                }
            }
            break;
            case 19 : {
                // VpnLoginActivity: save and connect: the saved profile's connect screen opens
                VpnLoginActivity activity = (VpnLoginActivity) this.target;
                activity.saveProfile(true);
                VpnModel model = new VpnModel();
                model.setFilePath(activity.getFilePath());
                model.setFileName(activity.getFileName());
                activity.startActivity(new Intent(activity, ConnectVpnActivity.class).putExtra("model", model));
            }
            break;
        }
    }
}
