package app.listeners;

import android.view.View;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.devplayer.vpn.activties.VpnLoginActivity;

/**
 * Click listener shared by several screens; {@link #type} selects the action run on {@link #target}.
 */
public final class BackClickListener implements View.OnClickListener {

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
    public BackClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 6 : {
                // OtherAppActivity: back
                ((com.velbevel.devplayer.activities.OtherAppActivity) this.target).getOnBackPressedDispatcher().onBackPressed();
            }
            break;
            case 7 : {
                // ParentalControlActivity: back
                // The activity's own back, which hands RESULT_OK back once a lock changed.
                ((com.velbevel.devplayer.activities.ParentalControlActivity) this.target).onBackPressed();
            }
            break;
            case 10 : {
                // SpeedTestActivity: back
                ((SpeedTestActivity) this.target).getOnBackPressedDispatcher().onBackPressed();
            }
            break;
            case 11 : {
                // StreamActivity: sort
                com.velbevel.devplayer.activities.StreamActivity activity = (com.velbevel.devplayer.activities.StreamActivity) this.target;
                app.callbacks.DialogHelper.showSortDialog(activity, activity.streamType, new StreamRefreshListener(activity));
            }
            break;
            case 12 : {
                // WelcomeActivity: VPN: the saved VPN profiles (the settings' "VPN" opens VPNConnectActivity)
                com.velbevel.devplayer.activities.WelcomeActivity activity = (com.velbevel.devplayer.activities.WelcomeActivity) this.target;
                activity.startActivity(new android.content.Intent(activity, com.velbevel.devplayer.vpn.activties.AddedVpnCertificateActivity.class));
            }
            break;
            case 15 : {
                // LiveCategoryDialogFragment: back
                ((app.ui.LiveCategoryDialogFragment) this.target).dismiss();
            }
            break;
            case 16 : {
                // LoginFragment: VPN
                app.ui.LoginFragment fragment = (app.ui.LoginFragment) this.target;
                fragment.startActivity(new android.content.Intent(fragment.requireContext(), com.velbevel.devplayer.vpn.activties.VPNConnectActivity.class));
            }
            break;
            case 21 : {
                // VPNConnectActivity: back
                ((VPNConnectActivity) this.target).getOnBackPressedDispatcher().onBackPressed();
            }
            break;
            case 22 : {
                // VpnLoginActivity: cancel
                ((VpnLoginActivity) this.target).finish();
            }
            break;
        }
    }
}
