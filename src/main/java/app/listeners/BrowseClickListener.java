package app.listeners;

import android.view.View;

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
            }
            break;
            case 9 : {
                // ThemeActivity: back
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
            }
            break;
            case 18 : {
                // VPNConnectActivity: browse
            }
            break;
            case 19 : {
                // VpnLoginActivity: save and connect
            }
            break;
        }
    }
}
