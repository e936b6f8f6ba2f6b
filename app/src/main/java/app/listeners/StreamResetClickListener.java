/*
 * Works on shared StreamActivity state: the stored liveItemType preference, isGridLayout and the
 * two adapter fields. The layout path advances the preference and drops both adapters. It then
 * rebuilds the layout manager and clears the filter on whichever adapter fits the new type. It
 * always ends with setupViewToggle followed by setupStreamAdapter.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;

import com.velbevel.devplayer.activities.StreamActivity;

import adapters.ChannelListAdapter;
import adapters.StreamAdapter;
import app.database.AppPrefs;

/**
 * Kind 0 goes back. Any other kind cycles the live item layout and rebuilds the list.
 */
public final class StreamResetClickListener implements View.OnClickListener {

    public final int kind;
    public final StreamActivity activity;

    public StreamResetClickListener(StreamActivity streamActivity, int kind) {
        this.kind = kind;
        this.activity = streamActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                StreamActivity streamActivity = this.activity;
                streamActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                StreamActivity streamActivity2 = this.activity;
                SharedPreferences sharedPreferences = AppPrefs.PREFS;
                int nextItemType = 1;
                // A missing preferences store counts as type 1. For example, with no PREFS the
                // next type is 2 and the grid flag is set.
                int currentItemType = sharedPreferences == null ? 1 : sharedPreferences.getInt("liveItemType", 1);
                // Cycle the live item layout: 1 -> 2 -> 3 -> 1
                if (currentItemType != 1) {
                    if (currentItemType != 2) {
                        if (currentItemType != 3) {
                            // Type 3 and any unexpected stored value both go back to list layout
                            // and type 1. Types 1 and 2 advance to the grid layouts.
                            streamActivity2.isGridLayout = false;
                        } else {
                            streamActivity2.isGridLayout = false;
                        }
                        nextItemType = 1;
                    } else {
                        streamActivity2.isGridLayout = true;
                        nextItemType = 3;
                    }
                } else {
                    streamActivity2.isGridLayout = true;
                    nextItemType = 2;
                }
                SharedPreferences.Editor editor = AppPrefs.EDITOR;
                if (editor != null) {
                    editor.putInt("liveItemType", nextItemType);
                }
                SharedPreferences.Editor editor2 = AppPrefs.EDITOR;
                if (editor2 != null) {
                    editor2.apply();
                }
                // Both adapters are cleared before the layout manager is set up, so the setup
                // calls below start with no adapter.
                streamActivity2.streamAdapter = null;
                streamActivity2.liveAdapter = null;
                streamActivity2.setupLayoutManager();
                // Non-live content only touches streamAdapter. Live content picks its adapter by
                // the type just saved.
                if (!"live".equals(streamActivity2.streamType)) {
                    StreamAdapter streamAdapter = streamActivity2.streamAdapter;
                    if (streamAdapter != null) {
                        streamAdapter.getFilter().filter("");
                    }
                    streamActivity2.setupViewToggle();
                    streamActivity2.setupStreamAdapter();
                    return;
                }
                SharedPreferences sharedPreferences2 = AppPrefs.PREFS;
                // SharedPreferences apply updates memory at once, so this read sees nextItemType
                // whenever EDITOR was available.
                if ((sharedPreferences2 == null ? 1 : sharedPreferences2.getInt("liveItemType", 1)) == 1) {
                    ChannelListAdapter channelListAdapter = streamActivity2.liveAdapter;
                    // Without a live adapter the filter step is skipped, and both setup calls run
                    // at once, as on every other path.
                    if (channelListAdapter == null) {
                        streamActivity2.setupViewToggle();
                        streamActivity2.setupStreamAdapter();
                        return;
                    }
                    // Filtering with an empty string clears any current search.
                    channelListAdapter.getFilter().filter("");
                } else {
                    StreamAdapter streamAdapter2 = streamActivity2.streamAdapter;
                    if (streamAdapter2 != null) {
                        streamAdapter2.getFilter().filter("");
                    }
                }
                streamActivity2.setupViewToggle();
                streamActivity2.setupStreamAdapter();
                return;
        }
    }
}
