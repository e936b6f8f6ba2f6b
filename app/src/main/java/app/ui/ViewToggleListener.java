/*
 * Handles two list-display toggles on a StreamFragment, chosen by type: 0 flips the isSmallView
 * flag, and any other value steps the saved liveItemType through three values. Each branch writes
 * the new choice to AppPrefs, then asks the fragment to rebuild its layout manager and refresh its
 * icons or adapters. This keeps the saved preference and the fragment's fields in step.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import adapters.ChannelListAdapter;
import adapters.StreamAdapter;

import java.util.Objects;

import app.database.AppPrefs;

public final class ViewToggleListener implements View.OnClickListener {
    public final int type;
    public final StreamFragment fragment;

    public ViewToggleListener(StreamFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        StreamFragment streamFragment = fragment;
        switch (type) {
            case 0:
                // The flag is inverted first and the new value is then saved under
                // isStreamSmallView, so the stored preference matches the field.
                streamFragment.isSmallView ^= true;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("isStreamSmallView", streamFragment.isSmallView);
                }
                SharedPreferences.Editor editor2 = AppPrefs.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                streamFragment.updateMenuIcons();
                SharedPreferences sharedPreferences = AppPrefs.prefs;
                // The layout manager is rebuilt only when liveItemType is not 1, with 1 assumed
                // when prefs is null. For type 1, only the menu icons are updated.
                if ((sharedPreferences != null ? sharedPreferences.getInt("liveItemType", 1) : 1) != 1) {
                    streamFragment.setupLayoutManager();
                    break;
                }
                break;
            default:
                SharedPreferences sharedPreferences2 = AppPrefs.prefs;
                int storedType = sharedPreferences2 != null ? sharedPreferences2.getInt("liveItemType", 1) : 1;
                // Cycles the item type 1 -> 2 -> 3 -> 1.
                int nextType = 3;
                // Worked: stored 1 gives 2 with grid on, stored 2 gives 3 with grid on, and 3 or
                // any other value, such as 0, gives 1 with grid off.
                if (storedType != 1) {
                    if (storedType != 2) {
                        streamFragment.isGridView = false;
                        nextType = 1;
                    } else {
                        streamFragment.isGridView = true;
                    }
                } else {
                    streamFragment.isGridView = true;
                    nextType = 2;
                }
                SharedPreferences.Editor editor3 = AppPrefs.editor;
                if (editor3 != null) {
                    editor3.putInt("liveItemType", nextType);
                }
                SharedPreferences.Editor editor4 = AppPrefs.editor;
                if (editor4 != null) {
                    editor4.apply();
                }
                // Both adapters are dropped before setupLayoutManager and setupStreamAdapter run,
                // so the next adapter is built for the new item type instead of reusing one made
                // for the old layout.
                streamFragment.liveAdapter = null;
                streamFragment.gridAdapter = null;
                streamFragment.setupLayoutManager();
                // For live content the type is read back from prefs. When it is 1, the grid
                // adapter, if present, gets an empty filter. Every other case filters the live
                // adapter instead, then runs the same two refresh calls.
                if (Objects.equals(streamFragment.contentType, "live")) {
                    SharedPreferences sharedPreferences3 = AppPrefs.prefs;
                    if ((sharedPreferences3 != null ? sharedPreferences3.getInt("liveItemType", 1) : 1) == 1) {
                        ChannelListAdapter channelListAdapter = streamFragment.gridAdapter;
                        if (channelListAdapter != null) {
                            channelListAdapter.getFilter().filter("");
                        }
                        streamFragment.updateViewTypeToggle();
                        streamFragment.setupStreamAdapter();
                        break;
                    }
                }
                StreamAdapter streamAdapter = streamFragment.liveAdapter;
                if (streamAdapter != null) {
                    streamAdapter.getFilter().filter("");
                }
                streamFragment.updateViewTypeToggle();
                streamFragment.setupStreamAdapter();
                break;
        }
    }
}
