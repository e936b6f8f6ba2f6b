/*
 * Runs one of several click actions, chosen by the integer given at construction, on the object
 * given with it. Each case casts the stored target to the type that case expects, so whoever
 * creates the listener must pair the index with the right object; a mismatch throws
 * ClassCastException only when the view is clicked. Most cases go back, open another screen or
 * call one method on the target. The settings case checks and saves an EPG URL, and the largest
 * case checks VPN form input, fills a shared static VPN model, saves choices to preferences and
 * starts the connection. Indexes 0 to 20 have their own cases and any other value goes to the
 * main-screen action.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.activity.ComponentActivity;

import app.callbacks.AppUtils;
import app.callbacks.ThemeApplier;
import app.callbacks.ToastFactory;
import app.database.AppPrefs;
import app.state.AppState;
import app.ui.LoginFragment;
import app.ui.ProgressDialogFragment;
import app.ui.StreamFragment;
import vpn.OpenVpnManager;
import app.vpn.VpnHelper;
import adapters.ItemAdapter;

import com.velbevel.devplayer.activities.AboutActivity;
import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.AppUpdateActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.ClearActivity;
import com.velbevel.devplayer.activities.EnterActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.OtherAppActivity;
import com.velbevel.devplayer.activities.PlayerSelectionActivity;
import com.velbevel.devplayer.activities.SettingActivity;
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;
import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.devplayer.activities.WelcomeActivity;
import com.velbevel.devplayer.viewmodels.LogViewModel;
import com.velbevel.devplayer.vpn.activties.AddedVpnCertificateActivity;
import com.velbevel.devplayer.vpn.activties.ConnectVpnActivity;
import com.velbevel.devplayer.vpn.activties.ImportVpnActivity;
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.devplayer.vpn.activties.VpnLoginActivity;
import com.velbevel.k4.R;
import com.velbevel.ndplayer.activities.MainActivity;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.skyfishjy.library.RippleBackground;

import xyz.velbevel.openvpn.VPNModel;

/**
 * Click listener shared by several screens; {@link #type} selects the action run on {@link #target}.
 */
public final class ActivityClickListener implements View.OnClickListener {

    /**
     * Index of the action to run on click.
     */
    public final int type;

    /**
     * Screen, fragment or view holder the action works on.
     */
    public final Object target;

    /**
     * @param target The object the action works on.
     * @param type The index of the action to run.
     */
    public ActivityClickListener(Object target, int type) {
        // Nothing checks here that type and target match; the pairing is only tested by the cast
        // inside onClick.
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Every case ends in break, so exactly one action runs per click; index 14, for example,
        // only touches a LoginFragment.
        switch (this.type) {
            case 0 : {
                AboutActivity activity = (AboutActivity) this.target;

                // ACTION_VIEW throws when no installed app can open the link; catching it keeps
                // the click from crashing, and unlike case 7 the failure is only logged.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://t.me/example_channel"));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
            case 1 : {
                AccountInfoActivity activity = (AccountInfoActivity) this.target;
                // Going back through the dispatcher lets any registered back callbacks run first;
                // cases 3, 4, 5 and 20 do the same on their own screens.
                activity.getOnBackPressedDispatcher().onBackPressed();
            }
            break;
            case 2 : {
                AddedExternalPlayerActivity activity = (AddedExternalPlayerActivity) this.target;
                activity.handleButtonClick();
            }
            break;
            case 3 : {
                AppUpdateActivity activity = (AppUpdateActivity) this.target;
                activity.getOnBackPressedDispatcher().onBackPressed();
            }
            break;
            case 4 : {
                BackUpActivity activity = (BackUpActivity) this.target;
                activity.getOnBackPressedDispatcher().onBackPressed();
            }
            break;
            case 5 : {
                ClearActivity activity = (ClearActivity) this.target;
                activity.getOnBackPressedDispatcher().onBackPressed();
            }
            break;
            case 6 : {
                MultiUserActivity activity = (MultiUserActivity) this.target;
                activity.startActivity(new Intent(activity, EnterActivity.class));
            }
            break;
            case 7 : {
                OtherAppActivity activity = (OtherAppActivity) this.target;

                try {
                    // Opens a store page for a fixed package id; if nothing can handle it, the
                    // catch below shows a not-supported toast instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.mediaplayer")));
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = activity.getString(R.string.device_not_supported);
                    ToastFactory.create(AppActivity.getAppContext(), message, 3000, 3).show();
                }

            }
            break;
            case 8 : {
                PlayerSelectionActivity activity = (PlayerSelectionActivity) this.target;
                activity.startActivity(new Intent(activity, ShowExternalPlayerListActivity.class));
            }
            break;
            case 9 : {
                SettingActivity activity = (SettingActivity) this.target;
                EditText epgField = (EditText) activity.findCachedView(R.id.editTextEpgUrl);
                Editable epgText = epgField != null ? epgField.getText() : null;
                // String.valueOf on a null Editable gives the text "null", so a missing field
                // yields a 4-character value that fails the http check below and shows the
                // invalid-URL toast.
                String epgUrl = String.valueOf(epgText);
                // An empty field marks itself with the required error and nothing is saved.
                if (epgUrl.length() == 0) {
                    epgField = (EditText) activity.findCachedView(R.id.editTextEpgUrl);
                    if (epgField != null) {
                        epgField.setError(activity.getString(R.string.required));
                    }
                } else if (!epgUrl.startsWith("http")) {
                    String message = activity.getString(R.string.url_not_valid);
                    ToastFactory.create(AppActivity.getAppContext(), message, 3000, 3).show();
                } else {
                    // The value is put and then applied through the shared editor, each step
                    // guarded separately; the success toast below is shown once the URL passes
                    // both checks.
                    SharedPreferences.Editor editor = AppPrefs.editor;
                    if (editor != null) {
                        editor.putString("epg_url", epgUrl);
                    }
                    SharedPreferences.Editor applyEditor = AppPrefs.editor;
                    if (applyEditor != null) {
                        applyEditor.apply();
                    }
                    String message = activity.getString(R.string.save_successfully);
                    ToastFactory.create(AppActivity.getAppContext(), message, 2000, 1).show();
                }
            }
            break;
            case 10 : {
                SpeedTestActivity activity = (SpeedTestActivity) this.target;
                activity.startTest();
            }
            break;
            case 11 : {
                WelcomeActivity activity = (WelcomeActivity) this.target;
                activity.startActivity(new Intent(activity, M3uLoginActivity.class));
            }
            break;
            case 12 : {
                ItemAdapter.ItemViewHolder holder = (ItemAdapter.ItemViewHolder) this.target;
                // Forwards the click to the item layout so the layout's own click handling runs.
                holder.itemLayout.performClick();
            }
            break;
            case 13 : {
                ProgressDialogFragment fragment = (ProgressDialogFragment) this.target;
                Dialog dialog = fragment.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }

                // The listener is told after the dismiss step, and it is called even when the
                // fragment had no dialog to dismiss.
                ProgressDialogFragment.DismissListener listener = fragment.dismissListener;
                if (listener != null) {
                    listener.onDismissed();
                }

            }
            break;
            case 14 : {
                LoginFragment fragment = (LoginFragment) this.target;
                LogViewModel viewModel = fragment.viewModel;
                if (viewModel != null) {
                    viewModel.fireBasePanel(true, false);
                }

            }
            break;
            case 15 : {
                StreamFragment fragment = (StreamFragment) this.target;
                // getActivity returns null once the fragment is detached, so a late click does
                // nothing.
                ComponentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }

            }
            break;
            case 16 : {
                AddedVpnCertificateActivity activity = (AddedVpnCertificateActivity) this.target;
                // The import screen's result comes back to this activity's onActivityResult with
                // request code 300.
                activity.startActivityForResult(new Intent(activity, ImportVpnActivity.class), 300);
            }
            break;
            case 17 : {
                ConnectVpnActivity activity = (ConnectVpnActivity) this.target;
                // When connected is true the status text is set before the ripple starts and the
                // manager is executed; otherwise the ripple starts first and startConnection runs
                // after the loading text.
                if (activity.connected) {
                    activity.updateStatusText(activity.getString(R.string.connecting));
                    RippleBackground ripple = (RippleBackground) activity.findCachedView(R.id.pulsator);
                    if (ripple != null) {
                        ripple.startRippleAnimation();
                    }

                    OpenVpnManager manager = activity.vpnManager;
                    if (manager != null) {
                        manager.execute();
                    }
                } else {
                    RippleBackground ripple = (RippleBackground) activity.findCachedView(R.id.pulsator);
                    if (ripple != null) {
                        ripple.startRippleAnimation();
                    }

                    activity.updateStatusText(activity.getString(R.string.loading));
                    activity.startConnection();
                }

            }
            break;
            case 18 : {
                ImportVpnActivity activity = (ImportVpnActivity) this.target;
                DialogProperties properties = new DialogProperties();
                // Only files ending in .ovpn are listed in the picker.
                properties.extensions = new String[]{".ovpn"};
                FilePickerDialog dialog = new FilePickerDialog(activity, properties);
                dialog.setTitle(activity.getString(R.string.select_file));
                // The picked file is delivered to a CallbackAdapter built with index 6 on this
                // same activity.
                dialog.setDialogSelectionListener(new CallbackAdapter(activity, 6));
                dialog.show();
            }
            break;
            case 19 : {
                VPNConnectActivity activity = (VPNConnectActivity) this.target;
                // The whole case does nothing unless ThemeApplier.canRecord returns true for this
                // activity.
                if (ThemeApplier.canRecord(activity)) {
                    // An already connected state only executes the stored manager; the form below
                    // is read only when not connected.
                    if (activity.connected) {
                        OpenVpnManager manager = activity.vpnManager;
                        if (manager != null) {
                            manager.execute();
                        }
                    } else {
                        EditText urlField = (EditText) activity.findCachedView(R.id.editTextUrl);
                        // As in case 9, a missing field turns into the text "null"; trimming means
                        // a field of spaces counts as empty.
                        String url = String.valueOf(urlField == null ? null : urlField.getText()).trim();
                        EditText usernameField = (EditText) activity.findCachedView(R.id.editTextUsername);
                        String username = String.valueOf(usernameField == null ? null : usernameField.getText()).trim();
                        EditText passwordField = (EditText) activity.findCachedView(R.id.editTextPassword);
                        String password = String.valueOf(passwordField != null ? passwordField.getText() : null).trim();
                        // Errors are posted with runOnUiThread through MessageRunnable instead of
                        // being shown directly.
                        if (url.length() == 0) {
                            String message = activity.getString(R.string.please_select_file_or_url);
                            activity.runOnUiThread(new MessageRunnable(activity, message, 3));
                        } else if (!url.startsWith("http") && !url.endsWith(".ovpn")) {
                            activity.runOnUiThread(new MessageRunnable(activity, "invalid path", 3));
                        } else {
                            VPNModel model = new VPNModel();
                            // The new model is put in the static field before it is filled, and
                            // the later steps reach it through that field.
                            VPNConnectActivity.currentModel = model;
                            model.filePath = url;
                            model.fileName = url;
                            model.packageName = "com.velbevel.k4";
                            if (url.startsWith("http")) {
                                VPNModel current = VPNConnectActivity.currentModel;
                                if (current != null) {
                                    // A URL source records its type as "url" on the model and in
                                    // preferences; its certificate is only set later in the login
                                    // branches.
                                    current.certificateType = "url";
                                }

                                // Every write in this case uses the same "vpn_sharedpref" file.
                                SharedPreferences.Editor editor = activity.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit();
                                editor.putString("certificateType", "url");
                                editor.apply();
                            } else {
                                VPNModel current = VPNConnectActivity.currentModel;
                                if (current != null) {
                                    // A local file takes its certificate from the activity's
                                    // selectedCertificate.
                                    current.certificate = activity.selectedCertificate;
                                }

                                if (current != null) {
                                    current.certificateType = "file";
                                }

                                SharedPreferences.Editor editor = activity.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit();
                                editor.putString("certificateType", "file");
                                editor.apply();
                                // Saves the state flag as false for the file source only; the URL
                                // branch does not call this.
                                VpnHelper.saveState(activity, Boolean.FALSE);
                                // This return leaves onClick after "file" has already been saved
                                // as the certificate type but before the path is saved and before
                                // any connection attempt.
                                if (AppUtils.isFilePathRestricted() && activity.selectedCertificate == null) {
                                    String message = activity.getString(R.string.please_select_file_or_url);
                                    activity.runOnUiThread(new MessageRunnable(activity, message, 3));
                                    return;
                                }
                            }

                            // The entered path is saved for both the URL and the file source.
                            SharedPreferences.Editor editor = activity.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit();
                            editor.putString("path", url);
                            editor.apply();
                            // The radio buttons are tested in order: credentials first, then
                            // private key, and if neither is checked the no-login branch runs.
                            RadioButton credentialsButton = (RadioButton) activity.findCachedView(R.id.radio_yes);
                            if (credentialsButton != null && credentialsButton.isChecked()) {
                                // Username and password login
                                if (username.length() == 0) {
                                    // Username is checked before password, so only one field error
                                    // is shown per click.
                                    activity.showFieldError((EditText) activity.findCachedView(R.id.editTextUsername));
                                } else if (password.length() == 0) {
                                    activity.showFieldError((EditText) activity.findCachedView(R.id.editTextPassword));
                                } else {
                                    VPNModel current = VPNConnectActivity.currentModel;
                                    if (current != null) {
                                        current.userName = username;
                                    }

                                    if (current != null) {
                                        current.password = password;
                                    }

                                    if (current != null) {
                                        current.filePath = url;
                                    }

                                    if (current != null) {
                                        current.certificate = activity.selectedCertificate;
                                    }

                                    if (current != null) {
                                        // Credentials login is stored as authType 2, private key
                                        // as 3 and no login as 1.
                                        current.authType = 2;
                                    }

                                    // The model is saved before connectVpn is called, in every
                                    // login branch.
                                    VpnHelper.saveModel(activity, current);
                                    activity.connectVpn();
                                }
                            } else {
                                RadioButton privateKeyButton = (RadioButton) activity.findCachedView(R.id.radioPrivateKey);
                                if (privateKeyButton != null && privateKeyButton.isChecked()) {
                                    // Private key login, needs the password
                                    if (password.length() == 0) {
                                        activity.showFieldError((EditText) activity.findCachedView(R.id.editTextPassword));
                                    } else {
                                        VPNModel current = VPNConnectActivity.currentModel;
                                        if (current != null) {
                                            // Username is copied even when empty, since this
                                            // branch only requires a password.
                                            current.userName = username;
                                        }

                                        if (current != null) {
                                            current.password = password;
                                        }

                                        if (current != null) {
                                            current.filePath = url;
                                        }

                                        if (current != null) {
                                            current.certificate = activity.selectedCertificate;
                                        }

                                        if (current != null) {
                                            // Same fields as the credentials branch, differing
                                            // only in authType and in not requiring a username.
                                            current.authType = 3;
                                        }

                                        VpnHelper.saveModel(activity, current);
                                        activity.connectVpn();
                                    }
                                } else {
                                    // No login
                                    VPNModel current = VPNConnectActivity.currentModel;
                                    if (current != null) {
                                        // Any username or password left on the model is cleared to
                                        // empty strings.
                                        current.userName = "";
                                    }

                                    if (current != null) {
                                        current.password = "";
                                    }

                                    if (current != null) {
                                        current.authType = 1;
                                    }

                                    if (current != null) {
                                        // filePath is not set again here, so it keeps the value
                                        // written when the model was created.
                                        current.certificate = activity.selectedCertificate;
                                    }

                                    VpnHelper.saveModel(activity, current);
                                    // connectVpn runs even if selectedCertificate is null.
                                    activity.connectVpn();
                                }
                            }
                        }
                    }

                }
            }
            break;
            case 20 : {
                VpnLoginActivity activity = (VpnLoginActivity) this.target;
                // Same back handling as cases 1, 3, 4 and 5, on the VPN login screen.
                activity.getOnBackPressedDispatcher().onBackPressed();
            }
            break;
            default : {
                // Any index outside 0 to 20, negative ones included, lands here, so the target
                // must be a MainActivity.
                MainActivity activity = (MainActivity) this.target;
                // The mode is set before proceed is called, so proceed already sees the new value.
                AppState.mode = 1;
                activity.proceed();
            }
        }

    }

}
