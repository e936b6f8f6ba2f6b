/*
 * Handles a click at a fixed adapter position in one of two ways chosen by type code. Code 0
 * reports the installed app at that position to the adapter's listener as its package name and
 * display label. Any other code treats the owner as an image pager adapter. In a movie detail
 * screen the position is handed to the activity. In a series detail screen the pager advances to
 * the next image. Any other context leaves the click with no effect.
 */
package adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velbevel.devplayer.activities.MovieDetailActivity;
import com.velbevel.devplayer.activities.SeriesDetailActivity;
import com.velbevel.k4.R;

import java.util.ArrayList;
import java.util.List;

public final class PageClickListener
        implements View.OnClickListener {

    // Selects which click action runs: 0 installed app, else image pager item.
    public final int type;
    public final Object owner;
    public final int position;

    public PageClickListener(Object targetObject, int targetPosition, int clickSource) {
        this.type = clickSource;
        this.owner = targetObject;
        this.position = targetPosition;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                InstalledAppAdapter installedAppAdapter = (InstalledAppAdapter) this.owner;
                int targetPosition = this.position;
                PackageManager packageManager = installedAppAdapter.packageManager;
                List<ApplicationInfo> list = installedAppAdapter.apps;
                // list.get throws if the stored position is outside the adapter's current app
                // list, so the position must still match that list when the click arrives.
                String label = list.get(targetPosition).loadLabel(packageManager).toString();
                installedAppAdapter.listener.onAppSelected(list.get(targetPosition).packageName, label);
                return;

            default:
                ImagePagerAdapter imagePagerAdapter = (ImagePagerAdapter) this.owner;
                int position = this.position;
                Context context = imagePagerAdapter.context;
                if (context instanceof MovieDetailActivity) {
                    ((MovieDetailActivity) context).onPagerItemClick(position);
                } else if (context instanceof SeriesDetailActivity) {
                    SeriesDetailActivity seriesDetailActivity = (SeriesDetailActivity) context;
                    try {
                        ArrayList<String> arrayList = seriesDetailActivity.imageUrls;
                        // Nothing happens for a missing or empty url list or on the last image:
                        // with three urls, a click at position 1 scrolls smoothly to 2, while a
                        // click at 2 returns.
                        if ((arrayList == null || arrayList.isEmpty()) || position == arrayList.size() - 1) {
                            return;
                        }
                        int nextPosition = position + 1;
                        if (nextPosition < arrayList.size()) {
                            // A missing pager view is skipped silently, and any exception in this
                            // branch is printed rather than thrown.
                            ViewPager viewPager = (ViewPager) seriesDetailActivity.findCachedViewById(R.id.viewPager);
                            if (viewPager != null) {
                                viewPager.setCurrentItem(nextPosition, true);
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }
}
