package app.listeners;

import android.view.View;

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
            }
            break;
            case 8 : {
                // OtherAppActivity: install diary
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
            }
            break;
            case 11 : {
                // WelcomeActivity: log in with the Xtream API
            }
            break;
            case 13 : {
                // LiveCategoryDialogFragment: previous category
                ((app.ui.LiveCategoryDialogFragment) this.target).moveCategory(-1);
            }
            break;
            case 14 : {
                // ProfileFragment: account info
            }
            break;
            case 18 : {
                // VPNConnectActivity: disconnect / cancel
            }
            break;
            case 19 : {
                // VpnLoginActivity: save
            }
            break;
        }
    }
}
