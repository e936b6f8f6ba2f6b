/*
 * Routes a click to one of ten behaviours, picked by the action code given to the constructor,
 * with target and argument cast to the types that code expects. Code 5 opens a delete confirmation
 * whose listener depends on the fragment's runtime type. Code 7 opens a confirmation for deleting
 * a VPN certificate profile. Codes 6 and 8, and the default, act on a Dialog passed as the
 * argument and dismiss it after the call.
 */
package adapters;

import app.callbacks.AppUtils;
import app.callbacks.DialogHelper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.HomeCategoryDeleteListener;
import app.ui.ContentCategoryDeleteListener;
import app.ui.ContentFragment;
import app.ui.HomeFragment;
import app.vpn.ui.CertificateListAdapter;
import certificates.CertificateDeleteListener;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.EpgListing;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.devplayer.vpn.activties.AddedVpnCertificateActivity;
import com.velbevel.devplayer.vpn.models.VpnModel;
import com.velbevel.k4.R;
import interfaces.ResultListener;
import listeners.OptionCallback;
import kotlin.jvm.internal.Intrinsics;
import app.dialogs.ConfirmDialog;

import java.util.Objects;

public final class DialogClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick. Values outside 0 to 8 reach the default, which closes the
     * screen through AppUtils and dismisses the dialog.
     */
    public final int action;
    /**
     * Cast in onClick to the type the action code needs, so the constructor's pair must match the
     * chosen code.
     */
    public final Object target;
    public final Object argument;

    public DialogClickListener(final Object target, final Object argument, final int action) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0:
                EpgAdapter epgAdapter = (EpgAdapter) this.target;
                EpgListing epgListing = (EpgListing) this.argument;
                Intrinsics.checkNotNullParameter(epgAdapter, "this$0");
                Intrinsics.checkNotNullParameter(epgListing, "$model");
                epgAdapter.clickListener.onEpgClick(epgListing);
                return;
            case 1:
                SearchHost searchHost = (SearchHost) this.target;
                String query = (String) this.argument;
                Intrinsics.checkNotNullParameter(searchHost, "this$0");
                // A null query is sent to onSearch as an empty string.
                if (query == null) {
                    query = "";
                }
                searchHost.callback.onSearch(query);
                return;
            case 2:
                EpisodeAdapter episodeAdapter = (EpisodeAdapter) this.target;
                EpisodeSeasonModel episodeSeasonModel = (EpisodeSeasonModel) this.argument;
                Intrinsics.checkNotNullParameter(episodeAdapter, "this$0");
                Intrinsics.checkNotNullParameter(episodeSeasonModel, "$model");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                episodeAdapter.openEpisode(view, episodeSeasonModel);
                return;
            case 3:
                MultiUserAdapter multiUserAdapter = (MultiUserAdapter) this.target;
                MultiUserDBModel multiUserDBModel = (MultiUserDBModel) this.argument;
                Intrinsics.checkNotNullParameter(multiUserAdapter, "this$0");
                Intrinsics.checkNotNullParameter(multiUserDBModel, "$model");
                multiUserAdapter.listener.loginProfile(multiUserDBModel);
                return;
            case 4:
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.target;
                CategoryModel categoryModel = (CategoryModel) this.argument;
                Intrinsics.checkNotNullParameter(playlistAdapter, "this$0");
                Intrinsics.checkNotNullParameter(categoryModel, "$model");
                PlaylistAdapter.PlaylistCallback playlistCallback = playlistAdapter.callback;
                // With no callback set, a playlist click does nothing.
                if (playlistCallback != null) {
                    playlistCallback.onPlaylistClick(categoryModel);
                    return;
                }
                return;
            case 5:
                LiveStreamAdapter liveStreamAdapter = (LiveStreamAdapter) this.target;
                final CategoryModel categoryModel2 = (CategoryModel) this.argument;
                // Reads the holder's static field; the value is not used
                final int defaultPosition = LiveStreamAdapter.ItemHolder.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(liveStreamAdapter, "this$0");
                Intrinsics.checkNotNullParameter(categoryModel2, "$it");
                // HomeFragment and ContentFragment each get their own delete listener. Any other
                // fragment, or a null one, fails both instanceof tests and the click is ignored.
                Fragment fragment = liveStreamAdapter.fragment;
                if (fragment instanceof HomeFragment) {
                    HomeFragment homeFragment = (HomeFragment) fragment;
                    Objects.requireNonNull(homeFragment);
                    Context homeContext = homeFragment.getContext();
                    // A null context drops the click without a dialog.
                    if (homeContext != null) {
                        // The listener keeps the context, the category and the fragment.
                        // ConfirmDialog.show receives only the context and that listener.
                        HomeCategoryDeleteListener deleteListener = new HomeCategoryDeleteListener(homeContext, categoryModel2, homeFragment);
                        ConfirmDialog.show(homeContext, deleteListener);
                        return;
                    }
                    return;
                } else if (fragment instanceof ContentFragment) {
                    ContentFragment contentFragment = (ContentFragment) fragment;
                    Objects.requireNonNull(contentFragment);
                    Context contentContext = contentFragment.getContext();
                    if (contentContext != null) {
                        ContentCategoryDeleteListener deleteListener = new ContentCategoryDeleteListener(contentContext, categoryModel2, contentFragment);
                        ConfirmDialog.show(contentContext, deleteListener);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 6:
                OptionCallback optionCallback = (OptionCallback) this.target;
                Dialog dialog = (Dialog) this.argument;
                Intrinsics.checkNotNullParameter(optionCallback, "$callback");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // Reports option 2 and then closes the dialog. Case 6 of ActionClickListener does
                // the same with option 3.
                optionCallback.onOptionSelected(2);
                dialog.dismiss();
                return;
            case 7:
                CertificateListAdapter certificateListAdapter = (CertificateListAdapter) this.target;
                VpnModel vpnModel = (VpnModel) this.argument;
                Intrinsics.checkNotNullParameter(certificateListAdapter, "this$0");
                Intrinsics.checkNotNullParameter(vpnModel, "$model");
                AddedVpnCertificateActivity addedVpnCertificateActivity = certificateListAdapter.activity;
                // The profile to delete is identified to the listener by its vpnId alone.
                int profileId = vpnModel.vpnId;
                CertificateDeleteListener certificateDeleteListener = new CertificateDeleteListener(addedVpnCertificateActivity, profileId);
                // The activity is used both as the dialog's context and as the source of the
                // confirmation title and message strings.
                DialogHelper.showConfirmationDialog(addedVpnCertificateActivity, addedVpnCertificateActivity.getString(R.string.confirmation), addedVpnCertificateActivity.getString(R.string.profile_delete_confirmation), certificateDeleteListener);
                return;
            case 8:
                ResultListener resultListener = (ResultListener) this.target;
                Dialog dialog2 = (Dialog) this.argument;
                Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                // A null listener skips result 2, but the dialog is still dismissed.
                if (resultListener != null) {
                    resultListener.onResult(2);
                }
                dialog2.dismiss();
                return;
            default:
                Context context = (Context) this.target;
                Dialog dialog3 = (Dialog) this.argument;
                Intrinsics.checkNotNullParameter(context, "$context");
                Intrinsics.checkNotNullParameter(dialog3, "$dialog");
                AppUtils.closeScreen(context);
                dialog3.dismiss();
                return;
        }
    }
}
