/*
 * On save, the trimmed name is looked up for the current user in table_playlist_categories. A
 * match shows an error toast; otherwise a CategoryModel with the name, the stream type and a
 * timestamp is saved through DatabaseHelper.addCategories. On success the dialog closes and the
 * playlist chooser opens for the same stream model; a blank name only marks the input with an
 * error.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.k4.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.database.AppPrefs;
import app.database.DatabaseHelper;
import app.interfaces.EmptyCallback;
import app.utils.ToastUtils;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener for the save button in the "Create New Playlist" dialog.
 * Validates the playlist name, checks for duplicates, saves the new playlist,
 * dismisses the dialog, and opens the playlist chooser.
 */
public final class PlaylistCreateClickListener implements View.OnClickListener {

    public PlaylistCreateClickListener(EditText nameInput, Context context, Dialog dialog, StreamDataModel model, Ref.ObjectRef streamType, EmptyCallback callback) {
        this.nameInput = nameInput;
        this.context = context;
        this.dialog = dialog;
        this.model = model;
        this.streamType = streamType;
        this.callback = callback;
    }

    public final EditText nameInput;

    public final Context context;

    public final Dialog dialog;

    public final StreamDataModel model;

    public final Ref.ObjectRef streamType;

    public final EmptyCallback callback;

    @Override
    public final void onClick(View it) {
        Intrinsics.checkNotNullParameter(this.context, "$context");
        Intrinsics.checkNotNullParameter(this.dialog, "$dialogCreate");
        Intrinsics.checkNotNullParameter(this.model, "$model");
        Intrinsics.checkNotNullParameter(this.streamType, "$streamType");

        // Trimming means an entry of only spaces counts as empty and takes the error branch below.
        String textName = this.nameInput.getText().toString();

        // Trim the name
        String name = textName.trim();

        if (name.length() != 0) {
            // The stream type is read from the shared holder at click time, so a value set after
            // construction is used.
            String streamTypeValue = (String) this.streamType.element;

            DatabaseHelper dbHelper = new DatabaseHelper(this.context);
            boolean exists;
            Cursor cursor = null;
            try {
                StringBuilder query = new StringBuilder();
                query.append("SELECT *FROM table_playlist_categories WHERE userid=");

                // Without stored preferences, or with a stored null, the user id falls back to
                // "-1", so the lookup then matches only rows saved with that id.
                String userId;
                // Check if playlist name already exists
                SharedPreferences preferences;
                preferences = AppPrefs.preferences;
                if (preferences != null) {
                    userId = preferences.getString("userId", "-1");
                    if (userId == null) {
                        userId = "-1";
                    }
                } else {
                    userId = "-1";
                }

                // The user id and name go in as bound arguments, giving SELECT *FROM
                // table_playlist_categories WHERE userid=? AND category_name=? LIMIT 1, so a name
                // with quotes is matched as plain text.
                String sqlQuery = query.append("?").append(" AND category_name=? LIMIT 1").toString();

                SQLiteDatabase database = dbHelper.getReadableDatabase();
                // Keeping the database on the helper lets the finally block close it after the
                // cursor.
                dbHelper.database = database;
                cursor = database != null ? database.rawQuery(sqlQuery, new String[]{userId, name}) : null;
                if (cursor != null) {
                    cursor.moveToFirst();
                }
                // LIMIT 1 keeps the count at 0 or 1; a null database or cursor counts as no match.
                exists = (cursor != null ? cursor.getCount() : 0) > 0;
            } catch (Exception ex) {
                ex.printStackTrace();
                exists = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                SQLiteDatabase database = dbHelper.database;
                if (database != null) {
                    database.close();
                }
            }

            if (exists) {
                // Show error that playlist name already exists
                String msg = this.context.getString(R.string.playlist_name_exist_error);
                ToastUtils.show(msg, 3000, 3);
            } else {
                // Create new playlist
                CategoryModel playlistModel = new CategoryModel();
                playlistModel.categoryName = name;
                playlistModel.streamType = streamTypeValue;

                String currentDate;
                try {
                    // The pattern gives a 14-digit local timestamp, four digits of year down to
                    // two of seconds; if formatting throws, createdAt is saved as an empty string.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    currentDate = dateFormat.format(new Date(System.currentTimeMillis()));
                    Intrinsics.checkNotNullExpressionValue(currentDate, "{\n        val formatter:…rrentTimeMillis()))\n    }");
                } catch (Exception ex) {
                    currentDate = "";
                }
                playlistModel.createdAt = currentDate;

                ArrayList<CategoryModel> categoryList = new ArrayList<>();
                categoryList.add(playlistModel);

                DatabaseHelper playlistHelper = new DatabaseHelper(this.context);
                // A separate helper saves the one-item list; a row id above 0 counts as success,
                // and 0 or less shows the add-error toast.
                long rowId = playlistHelper.addCategories(categoryList, "playlist_category", false);

                if (rowId > 0) {
                    // Playlist information successfully added
                    String msg = this.context.getString(R.string.playlist_successfully_created);
                    AppActivity activity = AppActivity.getInstance();
                    Toast toast = ToastFactory.create(activity, msg, 2000, 1);
                    toast.show();

                    // The create dialog is dismissed before the chooser opens, so the two are not
                    // shown together.
                    this.dialog.dismiss();

                    PlaylistDialogs.showPlaylistChooserDialog(this.context, this.model, this.callback);
                } else {
                    String msg = this.context.getString(R.string.error_add_playlist_data);
                    ToastUtils.show(msg, 3000, 3);
                }
            }
        } else {
            // For an empty name nothing is queried or saved; the field shows the error and takes
            // focus so the user can retype.
            this.nameInput.setError(this.context.getString(R.string.please_enter_the_new_playlist_name));
            this.nameInput.requestFocus();
            this.nameInput.requestFocusFromTouch();
        }
    }
}
