/*
 * Runs a deferred search task chosen by kind, casting first and second to the types that task
 * expects. Kind 0 filters a StreamActivity's category adapter by the given text, but only when the
 * adapter exists and categories are loaded. Kind 1 calls searchStreams on a StreamFragment with
 * the query. Any other kind does nothing.
 */
package app.listeners;

import android.content.SharedPreferences;

import com.velbevel.devplayer.activities.StreamActivity;

import java.util.Collection;

import adapters.StreamCategoryAdapter;
import app.database.AppPrefs;
import app.ui.StreamFragment;

public final class TaggedRunnable implements Runnable {

    // Selects which of the tasks below this instance runs
    public final int kind;
    /**
     * This is the activity or fragment the task acts on; its type depends on kind.
     */
    public final Object first;
    /**
     * The search text, expected as a CharSequence by both tasks.
     */
    public final Object second;

    public TaggedRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                StreamActivity streamActivity = (StreamActivity) this.first;
                CharSequence searchText = (CharSequence) this.second;
                StreamCategoryAdapter categoryAdapter = streamActivity.categoryAdapter;
                if (categoryAdapter != null) {
                    Collection categories = streamActivity.categories;
                    if (!(categories == null || categories.isEmpty())) {
                        categoryAdapter.getFilter().filter(searchText.toString());
                    }
                }
                return;
            case 1:
                StreamFragment streamFragment = (StreamFragment) this.first;
                CharSequence query = (CharSequence) this.second;
                if ("live".equals(streamFragment.contentType)) {
                    SharedPreferences sharedPreferences = AppPrefs.PREFS;
                    // The second argument is true only for live content with liveItemType 1, or
                    // with no preferences. For example, live content with type 2 passes false.
                    if ((sharedPreferences == null ? 1 : sharedPreferences.getInt("liveItemType", 1)) == 1) {
                        streamFragment.searchStreams(query.toString(), true, false);
                    } else {
                        streamFragment.searchStreams(query.toString(), false, false);
                    }
                } else {
                    streamFragment.searchStreams(query.toString(), false, false);
                }
                return;
        }
    }
}
