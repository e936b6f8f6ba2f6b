package app.listeners;

import android.view.View;

import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.devplayer.vpn.activties.VpnLoginActivity;
import com.velbevel.k4.R;

/**
 * Click listener shared by several screens; {@link #type} selects the action run on {@link #target}.
 */
public final class ConnectClickListener implements View.OnClickListener {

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
    public ConnectClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 7 : {
                // MultiUserActivity: add user
                com.velbevel.devplayer.activities.MultiUserActivity activity = (com.velbevel.devplayer.activities.MultiUserActivity) this.target;
                activity.startActivity(new android.content.Intent(activity, com.velbevel.devplayer.activities.EnterActivity.class));
            }
            break;
            case 8 : {
                // OtherAppActivity: install diary
                ((com.velbevel.devplayer.activities.OtherAppActivity) this.target).openStoreLink("com.example.diary");
            }
            break;
            case 9 : {
                // ShowExternalPlayerListActivity: back
                ((com.velbevel.devplayer.activities.ShowExternalPlayerListActivity) this.target)
                        .getOnBackPressedDispatcher().onBackPressed();
            }
            break;
            case 10 : {
                // TermsConditionActivity: back
                ((com.velbevel.devplayer.activities.TermsConditionActivity) this.target).getOnBackPressedDispatcher().onBackPressed();
            }
            break;
            case 11 : {
                // WelcomeActivity: log in with the Xtream API
                com.velbevel.devplayer.activities.WelcomeActivity activity = (com.velbevel.devplayer.activities.WelcomeActivity) this.target;
                activity.startActivity(new android.content.Intent(activity, com.velbevel.devplayer.activities.EnterActivity.class));
            }
            break;
            case 13 : {
                // LiveCategoryDialogFragment: previous category
                ((app.ui.LiveCategoryDialogFragment) this.target).moveCategory(-1);
            }
            break;
            case 14 : {
                // ProfileFragment: account info
                app.ui.ProfileFragment fragment = (app.ui.ProfileFragment) this.target;
                fragment.startActivity(new android.content.Intent(fragment.requireContext(), com.velbevel.devplayer.activities.AccountInfoActivity.class));
            }
            break;
            case 18 : {
                // VPNConnectActivity: cancel
                ((VPNConnectActivity) this.target).finish();
            }
            break;
            case 19 : {
                // VpnLoginActivity: save (the screen stays open)
                VpnLoginActivity activity = (VpnLoginActivity) this.target;
                if (activity.saveProfile(false)) {
                    activity.runOnUiThread(new MessageRunnable(activity, activity.getString(R.string.save_successfully), 1));
                }
            }
            break;
        }
    }
}
