/*
 * Handles two buttons on the stream screen, chosen by kind. Kind 0 flips the small-view flag,
 * saves it as isStreamSmallView and refreshes the menu, rebuilding the layout manager only when
 * liveItemType is not 1. Any other kind toggles the search bar through the activity's searchOpen
 * flag. Closing hides the bar, clears the search, returns focus to the search icon and restores
 * its search image. Opening clears old text, swaps the icon to a cancel image, shows the bar and
 * moves focus into the text box.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.k4.R;

import app.callbacks.AppUtils;
import app.database.AppPrefs;
import androidx.core.content.ContextCompat;

public final class StreamSearchClickListener implements View.OnClickListener {

    /**
     * Only 0 toggles small view; every other value toggles search.
     */
    public final int kind;
    public final StreamActivity activity;

    public StreamSearchClickListener(StreamActivity streamActivity, int kind) {
        this.kind = kind;
        this.activity = streamActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                StreamActivity streamActivity = this.activity;
                // The flag is flipped before it is written, so the stored value is the new state.
                streamActivity.isSmallView = !streamActivity.isSmallView;
                SharedPreferences.Editor editor = AppPrefs.EDITOR;
                if (editor != null) {
                    editor.putBoolean("isStreamSmallView", streamActivity.isSmallView);
                }
                SharedPreferences.Editor editor2 = AppPrefs.EDITOR;
                if (editor2 != null) {
                    editor2.apply();
                }
                streamActivity.updateMenuState();
                SharedPreferences sharedPreferences = AppPrefs.PREFS;
                // With liveItemType 1, or no preferences, the layout manager is left as it is. Any
                // other type rebuilds it.
                if ((sharedPreferences == null ? 1 : sharedPreferences.getInt("liveItemType", 1)) != 1) {
                    streamActivity.setupLayoutManager();
                    return;
                }
                return;
            default:
                StreamActivity streamActivity2 = this.activity;
                if (streamActivity2.searchOpen) {
                    // searchOpen becomes false before the views change, just as the open path sets
                    // it true before its view changes.
                    streamActivity2.searchOpen = !streamActivity2.searchOpen;
                    AppUtils.hideKeyboard(streamActivity2, view);
                    RelativeLayout relativeLayout = (RelativeLayout) streamActivity2.findCachedView(R.id.rl_search_appbar);
                    if (relativeLayout != null) {
                        relativeLayout.setVisibility(View.GONE);
                    }
                    // The query is reset to empty as the bar closes.
                    streamActivity2.applySearch("");
                    ImageView imageView = (ImageView) streamActivity2.findCachedView(R.id.ivSearch);
                    if (imageView != null) {
                        // Calling requestFocus and then requestFocusFromTouch lets the search icon
                        // take focus in touch mode too.
                        imageView.requestFocus();
                    }
                    ImageView imageView2 = (ImageView) streamActivity2.findCachedView(R.id.ivSearch);
                    if (imageView2 != null) {
                        imageView2.requestFocusFromTouch();
                    }
                    ImageView imageView3 = (ImageView) streamActivity2.findCachedView(R.id.ivSearch);
                    if (imageView3 != null) {
                        imageView3.setImageDrawable(ContextCompat.getDrawable(streamActivity2, R.drawable.ic_search));
                        return;
                    }
                    return;
                }
                streamActivity2.searchOpen = !streamActivity2.searchOpen;
                // This lookup is cast and read without a null check, so the search box must exist
                // in the layout. The old query is reapplied as empty only when text remains in the
                // box.
                if (((EditText) streamActivity2.findCachedView(R.id.et_searchText)).getText().toString().length() > 0) {
                    streamActivity2.applySearch("");
                }
                EditText editText = (EditText) streamActivity2.findCachedView(R.id.et_searchText);
                if (editText != null) {
                    editText.setText("");
                }
                ImageView imageView4 = (ImageView) streamActivity2.findCachedView(R.id.ivSearch);
                if (imageView4 != null) {
                    imageView4.setImageDrawable(ContextCompat.getDrawable(streamActivity2, R.drawable.ic_cancel));
                }
                RelativeLayout relativeLayout2 = (RelativeLayout) streamActivity2.findCachedView(R.id.rl_search_appbar);
                if (relativeLayout2 != null) {
                    relativeLayout2.setVisibility(View.VISIBLE);
                }
                EditText editText2 = (EditText) streamActivity2.findCachedView(R.id.et_searchText);
                if (editText2 != null) {
                    editText2.setFocusable(true);
                }
                EditText editText3 = (EditText) streamActivity2.findCachedView(R.id.et_searchText);
                if (editText3 != null) {
                    editText3.requestFocus();
                }
                ImageView imageView5 = (ImageView) streamActivity2.findCachedView(R.id.ivSearch);
                if (imageView5 != null) {
                    // Pressing down from the icon moves focus into the text box.
                    imageView5.setNextFocusDownId(R.id.et_searchText);
                }
                EditText editText4 = (EditText) streamActivity2.findCachedView(R.id.et_searchText);
                if (editText4 != null) {
                    // Focus is requested both ways, as on the close path, so the text box can take
                    // focus in touch mode too.
                    editText4.requestFocusFromTouch();
                    return;
                }
                return;
        }
    }
}
