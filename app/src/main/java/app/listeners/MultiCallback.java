/*
 * Routes results from a file picker, an activity result launcher, LiveData observers and a swipe
 * refresh into the screen held in target. onSelectedFilePaths and onChanged choose their branch by
 * kind. Each branch casts target and the incoming value to the types it expects, then writes them
 * into the target's fields or views. Most branches then hide a progress bar and rebuild a list or
 * adapter. Views come from the target's cached lookups and are skipped when null.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.k4.R;

import java.util.ArrayList;

import adapters.CategoryBrowseAdapter;
import app.callbacks.DialogHelper;
import app.ui.CategoryListFragment;
import app.ui.ContentFragment;
import app.ui.CategoryEmptyStateObserver;
import app.ui.LoginFragment;
import app.ui.RefreshListener;
import app.ui.StreamFragment;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import app.utils.ToastUtils;

/**
 * Packs several unrelated callbacks into one class. The runtime type of target must match the
 * callback being served, or the cast throws ClassCastException. onActivityResult and onRefresh
 * ignore kind and always cast target.
 */
public final class MultiCallback implements DialogSelectionListener, ActivityResultCallback<Object>, Observer,
        SwipeRefreshLayout.OnRefreshListener {

    // Selects which of the callbacks below this instance serves
    public final int kind;
    /**
     * This is the screen or fragment the callback acts on, and its type depends on kind and on
     * which callback is used.
     */
    public final Object target;

    /**
     * kind values read by this class are 0 and anything else in onSelectedFilePaths, and 2, 4, 5
     * and anything else in onChanged.
     */
    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSelectedFilePaths(String[] paths) {
        switch (this.kind) {
            case 0:
                BackUpActivity backUpActivity = (BackUpActivity) this.target;
                // At least one path is expected, and only the first is used.
                String str = paths[0];
                TextView textView = (TextView) backUpActivity.findCachedView(R.id.tvPath);
                if (textView != null) {
                    // A null or empty pick leaves the previous filePath in place but blanks
                    // the label, so the label and filePath can disagree.
                    if (!(str == null || str.length() == 0)) {
                        backUpActivity.filePath = str;
                    } else {
                        str = "";
                    }
                    textView.setText(str);
                }
                return;
            default:
                // Any other kind fills the URL box on the VPN screen with the picked path. Unlike
                // kind 0, it stores nothing in a field.
                VPNConnectActivity vpnConnectActivity = (VPNConnectActivity) this.target;
                String path = paths[0];
                EditText editText = (EditText) vpnConnectActivity.findCachedView(R.id.editTextUrl);
                if (editText != null) {
                    if (path == null || path.length() == 0) {
                        path = "";
                    }
                    editText.setText(path);
                }
                return;
        }
    }

    @Override
    public final void onActivityResult(Object obj) {
        MultiUserActivity multiUserActivity = (MultiUserActivity) this.target;
        // The result is expected to be an ActivityResult, as delivered by a launcher for a started
        // activity.
        ActivityResult activityResult = (ActivityResult) obj;
        // A cancelled result leaves the profile list as it was.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            multiUserActivity.loadProfiles();
        }
    }

    @Override
    public final void onRefresh() {
        ContentFragment contentFragment = (ContentFragment) this.target;
        Context context = contentFragment.getContext();
        // No dialog is shown when getContext() returns null.
        if (context != null) {
            // The dialog gets the fragment's streamType and a RefreshListener built on the same
            // fragment.
            DialogHelper.showRefreshDialog(context, contentFragment.streamType, new RefreshListener(contentFragment));
        }
    }

    @Override
    public final void onChanged(Object obj) {
        // Set only when the list is null or empty. Kind 5 and the default branch use it to choose
        // between the empty state and the list.
        boolean isEmpty = false;
        switch (this.kind) {
            case 2:
                StreamActivity streamActivity = (StreamActivity) this.target;
                // For kind 2 the observed value is the stream list. It is stored on the activity
                // before setupStreamAdapter is called.
                ArrayList streams = (ArrayList) obj;
                streamActivity.streams = streams;
                View progressBar = streamActivity.findCachedView(R.id.include_progress_bar);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                streamActivity.setupStreamAdapter();
                return;
            case 4:
                LoginFragment loginFragment = (LoginFragment) this.target;
                // For kind 4 the observed value is a string resource id, looked up and shown as a
                // toast for 2000 ms.
                Integer messageId = (Integer) obj;
                ToastUtils.show(loginFragment.getString(messageId.intValue()), 2000, 1);
                return;
            case 5:
                CategoryListFragment categoryListFragment = (CategoryListFragment) this.target;
                // For kind 5 an empty list shows the no-data layout and hides the recycler, while
                // a list of, for example, three categories does the reverse and installs a new
                // adapter.
                ArrayList loadedCategories = (ArrayList) obj;
                View progressView = categoryListFragment.findViewCached(R.id.include_progress_bar);
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                categoryListFragment.categories = loadedCategories;
                // The list is stored even with a null context, but the views only change when it
                // is non-null.
                if (categoryListFragment.getContext() != null) {
                    ArrayList<CategoryModel> categories = categoryListFragment.categories;
                    if (categories == null || categories.isEmpty()) {
                        isEmpty = true;
                    }
                    if (!isEmpty) {
                        View noDataView = categoryListFragment.findViewCached(R.id.includeNoDataLayout);
                        if (noDataView != null) {
                            noDataView.setVisibility(View.GONE);
                        }
                        RecyclerView recyclerView = (RecyclerView) categoryListFragment.findViewCached(R.id.recyclerView);
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        // requireContext is reached only after getContext() was checked non-null
                        // above.
                        Context context = categoryListFragment.requireContext();
                        ArrayList<CategoryModel> adapterCategories = categoryListFragment.categories;
                        categoryListFragment.adapter = new CategoryBrowseAdapter(context, adapterCategories, categoryListFragment.type, categoryListFragment);
                        RecyclerView recyclerView2 = (RecyclerView) categoryListFragment.findViewCached(R.id.recyclerView);
                        if (recyclerView2 != null) {
                            recyclerView2.setAdapter(categoryListFragment.adapter);
                        }
                        RecyclerView.Adapter categoryAdapter = categoryListFragment.adapter;
                        if (categoryAdapter != null) {
                            // The observer is registered on the adapter just built. Each delivery
                            // of a non-empty list builds a new adapter and registers a new
                            // observer on it.
                            categoryAdapter.registerAdapterDataObserver(new CategoryEmptyStateObserver(categoryListFragment));
                            return;
                        }
                        return;
                    }
                    View noDataView2 = categoryListFragment.findViewCached(R.id.includeNoDataLayout);
                    if (noDataView2 != null) {
                        noDataView2.setVisibility(View.VISIBLE);
                    }
                    RecyclerView recyclerView3 = (RecyclerView) categoryListFragment.findViewCached(R.id.recyclerView);
                    if (recyclerView3 != null) {
                        recyclerView3.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                return;
            default:
                StreamFragment streamFragment = (StreamFragment) this.target;
                // For any other kind, a non-empty list keeps the previous selectedCategory or,
                // when there is none, takes the first. For example, three categories and no
                // selection select item 0.
                ArrayList categoryList = (ArrayList) obj;
                streamFragment.categories = categoryList;
                if (!(categoryList == null || categoryList.isEmpty())) {
                    if (streamFragment.selectedCategory == null) {
                        streamFragment.selectedCategory = (CategoryModel) categoryList.get(0);
                    }
                    streamFragment.selectCategory(streamFragment.selectedCategory);
                }
                // The refresh and the visibility update run even for a null or empty list, which
                // calls showCategories(false).
                streamFragment.refreshCategoryList();
                if (categoryList == null || categoryList.isEmpty()) {
                    isEmpty = true;
                }
                streamFragment.showCategories(!isEmpty);
                // getBinding() is used without a null check, so the fragment's binding must exist
                // when this runs.
                streamFragment.getBinding().progressBar.setVisibility(View.GONE);
                return;
        }
    }
}
