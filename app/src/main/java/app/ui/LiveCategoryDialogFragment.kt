/*
 * Shows a full-screen, transparent, undimmed dialog with a list of channel categories and the
 * channels of the chosen category. newInstance packs the stream and its category into one
 * CategoryStreamModel under "model". onCreate reads that model back and dismisses the dialog when
 * either part is missing. onViewCreated works out the starting category id, wires the buttons and
 * the two LiveData observers, shows the progress bar and submits LoadCategoriesTask.
 * selectedCategory is the state the rest shares: loadStreams requests that category's channels,
 * and a category click or moveCategory replaces it before calling loadStreams, whose result
 * showStreams displays.
 */
package app.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.CategoryAdapter
import adapters.ChannelListAdapter
import app.callbacks.BackgroundTasks
import app.factory.ViewModelFactory
import app.listeners.BrowseClickListener
import app.listeners.BackClickListener
import app.listeners.ConnectClickListener
import app.listeners.FragmentObserver
import app.listeners.FavouritesObserver
import app.repository.CategoryRepository
import app.viewmodels.CategoryViewModel
import app.viewmodels.LoadCategoriesTask
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.CategoryStreamModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R

class LiveCategoryDialogFragment : DialogFragment() {

    /**
     * The stream the dialog was opened for; it supplies the starting category id and is handed to
     * ChannelListAdapter as the current stream.
     */
    var selectedStream: StreamDataModel? = null
    var initialCategory: CategoryModel? = null
    var viewModel: CategoryViewModel? = null
    var categoryIndex = 0
    var channelAdapter: ChannelListAdapter? = null
    var selectedCategory: CategoryModel? = null
    var categoryAdapter: CategoryAdapter? = null
    /**
     * The same list object goes to CategoryAdapter, so the selected flags that
     * selectInitialCategory and moveCategory set on its items are what the adapter draws.
     */
    var categories = ArrayList<CategoryModel>()
    var streams = ArrayList<StreamDataModel>()
    /**
     * These defaults are replaced from string resources in onViewCreated before they are passed to
     * LoadCategoriesTask.
     */
    var favouritesText: String = "FAVORITES"
    var unCategoriesText: String = "UnCategories"
    /**
     * Applied through setStyle in onCreate, which runs before the dialog is built.
     */
    var dialogStyle = STYLE_NO_TITLE
    var dialogTheme = R.style.transparentDialogStyle

    companion object {
        @JvmStatic
        fun newInstance(stream: StreamDataModel, category: CategoryModel?): LiveCategoryDialogFragment {
            val fragment = LiveCategoryDialogFragment()
            val args = Bundle()
            args.putParcelable("model", CategoryStreamModel().apply {
                this.category = category
                this.stream = stream
            })
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        dialog.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Clearing the dim flag and setting the amount to 0 leaves the screen behind the
            // dialog fully visible.
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.0f)
        }

        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        setStyle(dialogStyle, dialogTheme)
        val factory = ViewModelFactory(CategoryRepository())
        // The view model is scoped to this fragment's own store, so it lives exactly as long as
        // the fragment.
        viewModel = ViewModelProvider(viewModelStore, factory).get(CategoryViewModel::class.java)
        val catStreamModel: CategoryStreamModel? = arguments?.getParcelable("model")
        selectedStream = catStreamModel?.stream
        initialCategory = catStreamModel?.category

        if (selectedStream == null || initialCategory == null) {
            dismiss()
        } else {
            dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.live_cat_dialoge_fragment, container, true)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        selectedCategory = CategoryModel()
        // Only an initial category id of "-3" is kept as is; any other start uses the stream's own
        // category id.
        if (initialCategory?.categoryId == "-3") {
            selectedCategory?.categoryId = "-3"
        } else {
            selectedCategory?.categoryId = selectedStream?.categoryId
        }
        requireView().findViewById<ImageView>(R.id.ivPrev)?.setOnClickListener(ConnectClickListener(this, 13))
        requireView().findViewById<ImageView>(R.id.ivNext)?.setOnClickListener(BrowseClickListener(this, 12))
        requireView().findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(BackClickListener(this, 15))

        favouritesText = getString(R.string.favorites)
        unCategoriesText = getString(R.string.uncategories)

        // Both observers use the fragment, not its view, as lifecycle owner.
        viewModel?.categoriesLiveData?.observe(this, FragmentObserver(this, 2))
        viewModel?.streamsLiveData?.observe(this, FavouritesObserver(this, 6))

        requireView().findViewById<View>(R.id.include_progress_bar)?.setVisibility(View.VISIBLE)

        viewModel?.let { model ->
            try {
                // If submitting the task throws, a null value is posted, so the categories
                // observer still gets a result.
                BackgroundTasks.execute(LoadCategoriesTask(model, unCategoriesText, favouritesText, null))
            } catch (e: Exception) {
                e.printStackTrace()
                model.categoriesLiveData?.postValue(null)
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            outState.putParcelable("model", selectedStream)
            outState.putParcelable("model", selectedCategory)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // Widens the window to full screen, replacing the wrap-content width set in onCreate.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun loadStreams() {
        view?.findViewById<View>(R.id.include_progress_bar)?.setVisibility(View.VISIBLE)
        // Uses whatever id selectedCategory holds at call time, null included.
        viewModel?.loadStreams("live", selectedCategory?.categoryId, "live")
    }

    /**
     * With id "-3" the list only scrolls to the top. Otherwise the first category matching the
     * stream's id becomes selectedCategory and is flagged. If none matches, the bare model from
     * onViewCreated stays selected. Any exception is logged, and setupCategoryList and loadStreams
     * are then skipped.
     */
    fun selectInitialCategory() {
        try {
            if (selectedCategory?.categoryId == "-3") {
                view?.findViewById<RecyclerView>(R.id.recyclerViewCat)?.scrollToPosition(0)
            } else {
                for (i in categories.indices) {
                    if (categories[i].categoryId == selectedStream!!.categoryId ?: 0) {
                        selectedCategory = categories[i]
                        categories[i].selected = true
                        view?.findViewById<RecyclerView>(R.id.recyclerViewCat)?.scrollToPosition(i)
                        break
                    }
                }
            }
            // Runs after the selection is settled, so the new adapter and the stream request both
            // see the final selectedCategory.
            setupCategoryList()
            loadStreams()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Builds a new adapter on every call. Without a context, no adapter is set and the list keeps
     * its old one.
     */
    fun setupCategoryList() {
        val categoryRecyclerView = view?.findViewById<RecyclerView>(R.id.recyclerViewCat)
        categoryRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        context?.let { context ->
            categoryAdapter = CategoryAdapter(categories, context, selectedCategory, view?.findViewById(R.id.recyclerViewCat), "live", object : CategoryAdapter.OnCategoryClickListener {
                // A click replaces the selection and reloads channels; the flags in categories are
                // not changed here.
                override fun onCategoryClick(category: CategoryModel) {
                    selectedCategory = category
                    loadStreams()
                }
            })

            view?.findViewById<RecyclerView>(R.id.recyclerViewCat)?.adapter = categoryAdapter

            // Scroll the list to the selected category
            for (index in categories.indices) {
                if (selectedCategory?.categoryId == categories[index].categoryId) {
                    view?.findViewById<RecyclerView>(R.id.recyclerViewCat)?.scrollToPosition(index)
                    break
                }
            }
        }
    }

    /**
     * Lists the selected category's channels; picking one switches the player to it through
     * PlayerCallback.
     */
    fun showStreams(list: ArrayList<StreamDataModel>?) {
        // Returns when the fragment is detached. The progress bar is hidden before a new adapter
        // is built, and a null list shows as an empty one.
        val context = context ?: return
        view?.findViewById<View>(R.id.include_progress_bar)?.setVisibility(View.GONE)
        streams = list ?: ArrayList()
        channelAdapter = ChannelListAdapter(context, streams, selectedStream, selectedCategory, true, PlayerCallback(this, context))
        val channelRecyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
        channelRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        channelRecyclerView?.adapter = channelAdapter
    }

    /**
     * Selects the category step places after the selected one (before it when step is negative,
     * round the list) and loads its channels: the previous and next buttons.
     */
    fun moveCategory(step: Int) {
        if (categories.isEmpty()) return
        // indexOfFirst gives -1 when nothing matches. floorMod keeps the result in range: with 5
        // categories, index 0 and step -1 give 4; index -1 and step 1 give 0.
        val index = categories.indexOfFirst { it.categoryId == selectedCategory?.categoryId }
        val category = categories[Math.floorMod(index + step, categories.size)]
        // An identity check, so only the chosen instance is flagged even if two items share an id.
        categories.forEach { it.selected = it === category }
        selectedCategory = category
        // The adapter gets the new selection before notifyDataSetChanged redraws every row.
        categoryAdapter?.selectedCategory = category
        categoryAdapter?.notifyDataSetChanged()
        view?.findViewById<RecyclerView>(R.id.recyclerViewCat)?.scrollToPosition(categories.indexOf(category))
        loadStreams()
    }
}
