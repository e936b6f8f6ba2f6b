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
                com.velbevel.devplayer.activities.MultiUserActivity activity = (com.velbevel.devplayer.activities.MultiUserActivity) this.target;
                // The backup screen in its restore mode (the action names the mode, as the settings menu's
                // "BackUp" entry does for a backup).
                activity.startActivity(new android.content.Intent(activity, com.velbevel.devplayer.activities.BackUpActivity.class).setAction("Restore"));
            }
            break;
            case 7 : {
                // OtherAppActivity: Xtream player
                ((com.velbevel.devplayer.activities.OtherAppActivity) this.target).openStoreLink("com.example.xtreamplayer");
            }
            break;
            case 9 : {
                // ThemeActivity: back
                ((com.velbevel.devplayer.activities.ThemeActivity) this.target).getOnBackPressedDispatcher().onBackPressed();
            }
            break;
            case 10 : {
                // WelcomeActivity: local media
                com.velbevel.devplayer.activities.WelcomeActivity activity = (com.velbevel.devplayer.activities.WelcomeActivity) this.target;
                activity.startActivity(new android.content.Intent(activity, com.velbevel.ndplayer.activities.MainActivity.class));
            }
            break;
            case 12 : {
                // LiveCategoryDialogFragment: next category
                ((app.ui.LiveCategoryDialogFragment) this.target).moveCategory(1);
            }
            break;
            case 13 : {
                // LoginFragment: show or hide the password
                app.ui.LoginFragment fragment = (app.ui.LoginFragment) this.target;
                android.widget.EditText password = fragment.getView() == null ? null : (android.widget.EditText) fragment.getView().findViewById(com.velbevel.k4.R.id.et_p2);
                if (password != null) {
                    boolean hidden = password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod;
                    password.setTransformationMethod(hidden ? android.text.method.HideReturnsTransformationMethod.getInstance()
                            : android.text.method.PasswordTransformationMethod.getInstance());
                    password.setSelection(password.getText().length());
                }
            }
            break;
            case 14 : {
                // UpdateParentalPasswordFragment: update
                app.ui.UpdateParentalPasswordFragment fragment = (app.ui.UpdateParentalPasswordFragment) this.target;
                android.content.Context context = fragment.getContext();
                if (context == null) {
                    break;
                }
                android.widget.EditText oldField = (android.widget.EditText) fragment.findCachedViewById(com.velbevel.k4.R.id.etOldPwd);
                android.widget.EditText newField = (android.widget.EditText) fragment.findCachedViewById(com.velbevel.k4.R.id.etPwd);
                android.widget.EditText confirmField = (android.widget.EditText) fragment.findCachedViewById(com.velbevel.k4.R.id.etConfirmPass);
                String oldPassword = oldField == null ? "" : oldField.getText().toString();
                String newPassword = newField == null ? "" : newField.getText().toString();
                String confirmPassword = confirmField == null ? "" : confirmField.getText().toString();
                app.database.LocalDbHelper dbHelper = new app.database.LocalDbHelper(context);
                String stored = dbHelper.getPassword("");
                // The old password must be the stored one (when one is set), the new one must not
                // be empty and the confirmation must repeat it.
                if (stored.length() != 0 && !stored.equals(oldPassword)) {
                    fragment.showFieldError(oldField, context.getString(com.velbevel.k4.R.string.wrong_password));
                } else if (newPassword.length() == 0) {
                    fragment.showFieldError(newField, context.getString(com.velbevel.k4.R.string.required));
                } else if (!newPassword.equals(confirmPassword)) {
                    fragment.showFieldError(confirmField, context.getString(com.velbevel.k4.R.string.password_mismatch));
                } else {
                    dbHelper.savePassword(newPassword);
                    if (oldField != null) {
                        oldField.setText("");
                    }
                    newField.setText("");
                    confirmField.setText("");
                    app.callbacks.ToastFactory.create(context, context.getString(com.velbevel.k4.R.string.save_successfully), 2000, 1).show();
                }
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
                if (!activity.saveProfile(true)) break;
                VpnModel model = new VpnModel();
                model.setFilePath(activity.getFilePath());
                model.setFileName(activity.getFileName());
                activity.startActivity(new Intent(activity, ConnectVpnActivity.class).putExtra("model", model));
            }
            break;
        }
    }
}
