/*
 * Serves buttons on the settings screen. The back path hands off to the activity's back
 * dispatcher. The save path hides the keyboard, reads the user agent box, and then either flags an
 * empty field or writes the text to shared preferences and confirms with a toast.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.SettingActivity;
import com.velbevel.k4.R;

import app.callbacks.AppUtils;
import app.callbacks.ToastFactory;
import app.database.AppPrefs;

/**
 * Kind 0 goes back. Any other kind validates and saves the user agent.
 */
public final class SettingsClickListener implements View.OnClickListener {

    public final int kind;
    public final SettingActivity activity;

    public SettingsClickListener(SettingActivity settingActivity, int kind) {
        this.kind = kind;
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SettingActivity settingActivity = this.activity;
                settingActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                SettingActivity settingActivity2 = this.activity;
                AppUtils.hideKeyboard(settingActivity2, view);
                EditText editText = (EditText) settingActivity2.findCachedView(R.id.editTextUserAgent);
                // When the box is absent, String.valueOf on a null CharSequence gives the
                // four-character text "null", which passes the empty check below.
                String userAgent = String.valueOf(editText != null ? editText.getText() : null);
                // An empty field is marked with the required error and focused, and nothing is
                // saved.
                if (userAgent.length() == 0) {
                    EditText editText2 = (EditText) settingActivity2.findCachedView(R.id.editTextUserAgent);
                    if (editText2 != null) {
                        editText2.setError(settingActivity2.getString(R.string.required));
                    }
                    EditText editText3 = (EditText) settingActivity2.findCachedView(R.id.editTextUserAgent);
                    if (editText3 != null) {
                        editText3.requestFocus();
                        return;
                    }
                    return;
                }
                // When AppPrefs.EDITOR is null, both put and apply are skipped, but the
                // confirmation toast is still shown.
                SharedPreferences.Editor editor = AppPrefs.EDITOR;
                if (editor != null) {
                    editor.putString("userAgent", userAgent);
                }
                SharedPreferences.Editor editor2 = AppPrefs.EDITOR;
                if (editor2 != null) {
                    editor2.apply();
                }
                // The confirmation toast stays up for 2000 ms.
                String string = settingActivity2.getString(R.string.Refreshed);
                ToastFactory.create(AppActivity.getAppContext(), string, 2000, 1).show();
                return;
        }
    }
}
