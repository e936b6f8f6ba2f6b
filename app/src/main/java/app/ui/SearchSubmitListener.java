/*
 * Routes clicks on a StreamFragment's controls by the type fixed at construction. The sort branch
 * needs a context and reads the fragment's contentType. The search branch reads the et_searchText
 * field from the fragment's binding and passes its text to searchStreams.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.velbevel.k4.R;

import app.callbacks.DialogHelper;

/**
 * Type 0 opens the sort dialog. Any other type runs a search with the text field's contents.
 */
public final class SearchSubmitListener implements View.OnClickListener {
    public final int type;
    public final StreamFragment fragment;

    /**
     * The type is not range-checked, so values such as 1 or -5 all take the search branch.
     */
    public SearchSubmitListener(StreamFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        StreamFragment streamFragment = fragment;
        switch (type) {
            case 0:
                Context context = streamFragment.getContext();
                // Without a context the click does nothing.
                if (context != null) {
                    DialogHelper.showSortDialog(context, streamFragment.contentType, new StreamReloadCallback(streamFragment));
                    break;
                }
                break;
            default:
                EditText editText = (EditText) streamFragment.getBinding().root.findViewById(R.id.et_searchText);
                // String.valueOf turns a missing field into the text "null", which is then
                // searched. A present field passes its current text, which may be empty.
                streamFragment.searchStreams(String.valueOf(editText != null ? editText.getText() : null));
                break;
        }
    }
}
