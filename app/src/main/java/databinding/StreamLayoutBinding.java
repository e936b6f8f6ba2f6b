package databinding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.k4.R;

/**
 * The binding of layout stream_layout (what the data-binding compiler would generate for it): each
 * field is the view StreamFragment reads by that name. categoryLayout is the side category panel,
 * categoryRecyclerView its list, progressBar and noDataLayout (also emptyView) the two includes.
 */
public class StreamLayoutBinding extends ViewDataBinding {
    public final View appBar;
    public final View categoryLayout;
    public final EditText searchEditText;
    public final RecyclerView categoryRecyclerView;
    public final View progressBar;
    public final View searchOptionsLayout;
    public final View searchLayout;
    public final RecyclerView recyclerView;
    public final View noDataLayout;
    public final View emptyView;

    protected StreamLayoutBinding(View root) {
        super(root);
        appBar = root.findViewById(R.id.appBar);
        categoryLayout = root.findViewById(R.id.sideCategories);
        searchEditText = root.findViewById(R.id.searchEditText);
        categoryRecyclerView = root.findViewById(R.id.recyclerViewCategories);
        progressBar = root.findViewById(R.id.include_progress_bar);
        searchOptionsLayout = root.findViewById(R.id.searchOptionsLayout);
        searchLayout = root.findViewById(R.id.searchLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        noDataLayout = root.findViewById(R.id.includeNoDataLayout);
        emptyView = noDataLayout;
    }

    public static StreamLayoutBinding bind(View root) {
        return new StreamLayoutBinding(root);
    }
}
