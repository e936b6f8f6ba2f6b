/*
 * Opens the profile edit menu when a profile row is long-pressed. PlaybackMenuHelper receives the
 * adapter's context, the pressed view and a MultiUserMenuAction built from the adapter and the
 * profile. This matches action 0 of StreamLongClickListener and of FolderInfoLongClickListener.
 */
package adapters;

import android.view.View;

import app.callbacks.PlaybackMenuHelper;
import com.velbevel.devplayer.models.MultiUserDBModel;
import kotlin.jvm.internal.Intrinsics;

public final class MultiUserLongClickListener implements View.OnLongClickListener {

    public final MultiUserAdapter adapter;
    public final MultiUserDBModel model;

    public MultiUserLongClickListener(MultiUserAdapter multiUserAdapter, MultiUserDBModel multiUserDBModel) {
        this.adapter = multiUserAdapter;
        this.model = multiUserDBModel;
    }

    @Override
    public boolean onLongClick(View view) {
        MultiUserAdapter multiUserAdapter = this.adapter;
        MultiUserDBModel multiUserDBModel = this.model;
        Intrinsics.checkNotNullParameter(multiUserAdapter, "this$0");
        Intrinsics.checkNotNullParameter(multiUserDBModel, "$model");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        PlaybackMenuHelper.showProfileEditMenu(multiUserAdapter.context, view, new MultiUserMenuAction(multiUserAdapter, multiUserDBModel));
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
