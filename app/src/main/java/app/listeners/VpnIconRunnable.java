/*
 * Shows or hides the dashboard's VPN icon when run: visible set to true makes it VISIBLE and false
 * makes it GONE. A missing icon is skipped.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.k4.R;

public final class VpnIconRunnable implements Runnable {

    public final DashboardActivity activity;
    public final boolean visible;

    public VpnIconRunnable(DashboardActivity dashboardActivity, boolean visible) {
        this.activity = dashboardActivity;
        this.visible = visible;
    }

    @Override
    public final void run() {
        ImageView imageView = (ImageView) activity.findCachedView(R.id.ivVpn);
        if (imageView != null) {
            imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
