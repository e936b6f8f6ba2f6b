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
                ((app.ui.LiveCategoryDialogFragment) this.target).moveCategory(1);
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
