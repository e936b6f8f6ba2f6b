/*
 * Handles the confirm tap of a category rename dialog. The typed title is checked, written into
 * the CategoryModel and then stored in table_playlist_categories for the current user, after which
 * the cache callback fires and the dialog closes. All five collaborators come in through the
 * constructor and are read once per click. The database is opened and closed within that single
 * click.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import app.database.AppPrefs;
import app.database.DatabaseHelper;
import app.interfaces.CacheCallback;
import kotlin.jvm.internal.Intrinsics;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.k4.R;

public final class CategoryRenameListener implements View.OnClickListener {
    public final Activity context;
    public final CacheCallback callback;
    public final Dialog dialog;
    public final EditText input;
    public final CategoryModel model;

    @Override
    public final void onClick(View view) {
        EditText edtTitle = this.input;
        Activity context = this.context;
        CategoryModel model = this.model;
        CacheCallback callBack = this.callback;
        Dialog dialog = this.dialog;

        // Each captured field is checked up front, so a null one throws before any input is read
        // or stored.
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(model, "$model");
        Intrinsics.checkNotNullParameter(callBack, "$callBack");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");

        // With no input view, String.valueOf receives null and yields the four-character text
        // "null", so only a present but empty field takes the error branch.
        String title = String.valueOf(edtTitle != null ? edtTitle.getText() : null);

        if (title.length() == 0) {
            if (edtTitle != null) {
                // Nothing is written in this branch: the field gets the error text and focus, by
                // touch as well, so the user can retype.
                edtTitle.setError(context.getString(R.string.required));
            }
            if (edtTitle != null) {
                edtTitle.requestFocus();
            }
            if (edtTitle != null) {
                edtTitle.requestFocusFromTouch();
            }
        } else {
            // The model is renamed before the database write, so it keeps the new name even if the
            // update below fails.
            model.categoryName = title;
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            try {
                // The helper keeps the opened handle in its database field so the finally block
                // can close it.
                databaseHelper.database = databaseHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("category_name", model.categoryName);
                SQLiteDatabase writableDb = databaseHelper.database;
                if (writableDb != null) {
                    // Rows are scoped by the stored userId, and the text "-1" is used when the
                    // prefs object or the key is missing.
                    SharedPreferences sharedPreferences = AppPrefs.prefs;
                    String userId = "-1";
                    if (sharedPreferences != null) {
                        String string = sharedPreferences.getString("userId", "-1");
                        if (string != null) {
                            userId = string;
                        }
                    }
                    // user and category ids are bound as arguments instead of being concatenated into the clause
                    writableDb.update("table_playlist_categories", contentValues, "userid=? AND category_id=?",
                            new String[]{userId, String.valueOf(model.categoryId)});
                }
            } catch (Exception e) {
                // A failed write is only logged, and the callback and dismiss below still run.
                e.printStackTrace();
            } finally {
                // Reading the handle back from the helper closes it on every path once it has been
                // set, whether the update succeeded or threw.
                SQLiteDatabase openDb = databaseHelper.database;
                if (openDb != null) {
                    openDb.close();
                }
            }
            // Listeners hear of the change only after the database has been closed.
            callBack.onCacheChanged();
            // Only a rename closes the dialog: an empty title keeps it open with its error.
            dialog.dismiss();
        }
    }

    /**
     * Argument order differs from field order: the input view comes first and the dialog last.
     */
    public CategoryRenameListener(EditText editText, Activity activity, CategoryModel categoryModel, CacheCallback cacheCallback, Dialog dialog) {
        this.input = editText;
        this.context = activity;
        this.model = categoryModel;
        this.callback = cacheCallback;
        this.dialog = dialog;
    }
}
