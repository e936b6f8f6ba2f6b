package app.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.velbevel.k4.R;

import app.database.AppPrefs;
import app.database.StoreNames;
import app.interfaces.CacheCallback;

/**
 * The sort dialog's positive button: stores the checked order's code ("0" default, "1" last added,
 * "2" A-Z, "3" Z-A, "4"/"5" channel number ascending/descending) under the screen's sort key, tells
 * the screen, then closes the dialog.
 */
public final class SortApplyClickListener implements View.OnClickListener {
    public final RadioGroup radioGroup;
    public final String screenType;
    public final CacheCallback callBack;
    public final Dialog dialog;

    public SortApplyClickListener(RadioGroup radioGroup, String screenType, CacheCallback callBack, Dialog dialog) {
        this.radioGroup = radioGroup;
        this.screenType = screenType;
        this.callBack = callBack;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int checked = radioGroup.getCheckedRadioButtonId();
        String code = "0";
        if (checked == R.id.rb_top_added) {
            code = "1";
        } else if (checked == R.id.rb_atoz) {
            code = "2";
        } else if (checked == R.id.rb_ztoa) {
            code = "3";
        } else if (checked == R.id.rb_channel_asc) {
            code = "4";
        } else if (checked == R.id.rb_channel_desc) {
            code = "5";
        }
        AppPrefs.editor.putString(StoreNames.getTypeKey(screenType), code).apply();
        callBack.onCacheChanged();
        dialog.dismiss();
    }
}
