package app.listeners;

import android.content.DialogInterface;

/**
 * Dialog button listener shared by several screens; {@link #type} selects the action run on {@link #target}.
 */
public final class InstallPlayerClickListener implements DialogInterface.OnClickListener {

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
    public InstallPlayerClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 1 : {
                // MovieDetailActivity: storage permission settings
                com.velbevel.devplayer.activities.MovieDetailActivity activity = (com.velbevel.devplayer.activities.MovieDetailActivity) this.target;
                // The app's settings page, where the storage permission can be granted. Coming back
                // (request code 101) checks the permission again and starts the download.
                activity.startActivityForResult(new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        android.net.Uri.fromParts("package", activity.getPackageName(), null)), 101);
            }
            break;
            case 2 : {
                // PlayExternalPlayerActivity: install the player
                // (its store page, or the store's web page when no store app is installed)
                com.velbevel.devplayer.activities.PlayExternalPlayerActivity activity =
                        (com.velbevel.devplayer.activities.PlayExternalPlayerActivity) this.target;
                String packageName = activity.getIntent().getStringExtra("package_name");
                try {
                    activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                            android.net.Uri.parse("market://details?id=" + packageName)));
                } catch (android.content.ActivityNotFoundException e) {
                    try {
                        activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                                android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    } catch (android.content.ActivityNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
                activity.finish();
            }
            break;
        }
    }
}
