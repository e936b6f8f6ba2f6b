/*
 * Handles clicks on category rows for three adapters, chosen by a type code: toggling a category's
 * parental lock, selecting a category in a stream category list, or opening the stream list for a
 * category. The lock toggle updates both the in-memory model and the parental control table, then
 * swaps the row's lock icon. The owner and extra objects are cast per code, so each constructor
 * must be paired with its code. The four-argument form stores the adapter as owner and fits code 0
 * and the default. The three-argument form always uses code 1 with the view holder as owner.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.AppUtils;
import app.database.AppPrefs;
import app.database.LocalDbHelper;

import com.velbevel.devplayer.activities.ParentalControlActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.k4.R;

public final class CategoryClickHandler
        implements View.OnClickListener {

    // Selects which click action runs: 0 parental lock toggle, 1 category selection, else open stream list.
    public final int type;
    public final Object owner;
    public final CategoryModel model;
    /**
     * Holds the row's view holder for code 0, the adapter for code 1, and for any other code the
     * category that is passed as the intent extra.
     */
    public final Object extra;

    public CategoryClickHandler(RecyclerView.Adapter<?> targetAdapter, CategoryModel selectedCategory, Object contextHolder, int sourceType) {
        this.type = sourceType;
        this.owner = targetAdapter;
        this.model = selectedCategory;
        this.extra = contextHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ParentalCategoryAdapter parentalCategoryAdapter = (ParentalCategoryAdapter) this.owner;
                CategoryModel categoryModel = this.model;
                ParentalCategoryAdapter.ViewHolder viewHolder = (ParentalCategoryAdapter.ViewHolder) this.extra;
                Context context = parentalCategoryAdapter.context;
                // The flag is set only when the adapter's context is that activity; other hosts
                // are left untouched.
                if (context instanceof ParentalControlActivity) {
                    ((ParentalControlActivity) context).fromSettings = true;
                }
                AppUtils.onParentalLockChanged();
                String categoryId = categoryModel.categoryId;
                LocalDbHelper localDbHelper = parentalCategoryAdapter.dbHelper;
                if (categoryModel.isLocked) {
                    // The model is marked unlocked before the delete runs, so if the delete fails
                    // the exception is only logged and the row still shows as unlocked.
                    categoryModel.isLocked = false;
                    SQLiteDatabase writableDatabase = localDbHelper.getWritableDatabase();
                    localDbHelper.database = writableDatabase;
                    if (writableDatabase != null) {
                        try {
                            // Rows are per user: with no preferences or no stored id the delete
                            // matches userid "-1", so a row stored under user "7" is then left in
                            // the table.
                            String userId = "-1";
                            SharedPreferences prefs = AppPrefs.prefs;
                            if (prefs != null) {
                                String storedUserId = prefs.getString("userId", "-1");
                                if (storedUserId != null) {
                                    userId = storedUserId;
                                }
                            }
                            writableDatabase.delete("table_parental_control", "category_id=? AND userid=?",
                                    new String[]{String.valueOf(categoryId), userId});
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closes whatever database the helper now holds, even after an
                            // exception, so the connection opened above does not stay open.
                            SQLiteDatabase database = localDbHelper.database;
                            if (database != null) {
                                database.close();
                            }
                        }
                    }
                } else {
                    localDbHelper.insertParentalCategory(categoryModel, false);
                    categoryModel.isLocked = true;
                }
                // Without a lock icon in the holder, the click still changes the lock state but
                // leaves the row's image as it is.
                ImageView imageView = viewHolder.lockIcon;
                if (imageView == null) {
                    return;
                }
                Drawable drawable;
                if (categoryModel.isLocked) {
                    drawable = ContextCompat.getDrawable(parentalCategoryAdapter.context, R.drawable.ic_password);
                } else {
                    drawable = ContextCompat.getDrawable(parentalCategoryAdapter.context, R.drawable.ic_unlock);
                }
                imageView.setImageDrawable(drawable);
                break;

            case 1:
                StreamCategoryAdapter.CategoryViewHolder categoryViewHolder = (StreamCategoryAdapter.CategoryViewHolder) this.owner;
                StreamCategoryAdapter categoryAdapter = (StreamCategoryAdapter) this.extra;
                CategoryModel categoryModel2 = model;
                // Focus moves to the clicked row before the adapter records the selection, and
                // notifyDataSetChanged rebinds every row after the listener has handled the click.
                categoryViewHolder.outer.requestFocus();
                categoryAdapter.selectedCategory = categoryModel2;
                categoryAdapter.firstFocus = true;
                categoryAdapter.listener.onCategoryClick(categoryModel2);
                categoryAdapter.notifyDataSetChanged();

                break;

            default:
                LiveStreamAdapter liveStreamAdapter = (LiveStreamAdapter) this.owner;
                CategoryModel categoryModel3 = model;
                CategoryModel categoryModel4 = (CategoryModel) this.extra;
                Intent intent = new Intent(liveStreamAdapter.context, StreamActivity.class);
                // The adapter's stream type is copied onto this handler's model before
                // StreamActivity starts with the extra category under the key "model".
                categoryModel3.streamType = liveStreamAdapter.type;
                intent.putExtra("model", categoryModel4);
                liveStreamAdapter.context.startActivity(intent);
        }
    }

    /**
     * Fixes code 1 and swaps the usual slots: the view holder becomes the owner and the adapter
     * the extra, matching the casts in case 1.
     */
    public CategoryClickHandler(StreamCategoryAdapter.CategoryViewHolder holder, StreamCategoryAdapter adapter, CategoryModel model) {
        this.type = 1;
        this.owner = holder;
        this.extra = adapter;
        this.model = model;
    }
}
