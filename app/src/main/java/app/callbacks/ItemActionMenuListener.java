/*
 * Turns popup menu choices into action codes for a listener: edit sends 0 and delete sends 1.
 */
package app.callbacks;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velbevel.k4.R;

import app.interfaces.ActionListener;

public final class ItemActionMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ActionListener listener;

    public ItemActionMenuListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ActionListener listener = this.listener;

        // Other items and a null listener produce no call, and the method always returns false.
        switch (item.getItemId()) {
            case R.id.edit:
                if (listener != null) {
                    listener.onAction(0);
                }
                break;
            case R.id.delete:
                if (listener != null) {
                    listener.onAction(1);
                }
                break;
        }

        return false;
    }
}
