/*
 * Handles two click targets on the stream screen, chosen by kind. Kind 0 opens the category
 * chooser dialog with the current selection and a StreamCategorySelectListener to receive the
 * pick. Any other kind runs applySearch with the search box text.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.k4.R;

import java.util.ArrayList;

import app.callbacks.DialogHelper;

public final class StreamClickListener implements View.OnClickListener {

    public final int kind;
    public final StreamActivity activity;

    public StreamClickListener(StreamActivity streamActivity, int kind) {
        this.kind = kind;
        this.activity = streamActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                StreamActivity streamActivity = this.activity;
                ArrayList<CategoryModel> categories = streamActivity.categories;
                // With no categories loaded, the click does nothing.
                if (!(categories == null || categories.isEmpty())) {
                    ArrayList<CategoryModel> dialogCategories = streamActivity.categories;
                    DialogHelper.showCategoryDialog(streamActivity, dialogCategories, streamActivity.selectedCategory, new StreamCategorySelectListener(streamActivity));
                    return;
                }
                return;
            default:
                StreamActivity streamActivity2 = this.activity;
                EditText editText = (EditText) streamActivity2.findCachedView(R.id.et_searchText);
                // A missing search box passes the text "null" to applySearch, since String.valueOf
                // turns a null CharSequence into that string.
                streamActivity2.applySearch(String.valueOf(editText != null ? editText.getText() : null));
                return;
        }
    }
}
