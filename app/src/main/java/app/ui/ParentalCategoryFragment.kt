/*
 * Lists the categories of one content type so their parental locks can be shown. The type comes
 * from the arguments set by newInstance. onViewCreated registers FragmentObserver kind 4, hides
 * the list and the empty layout, shows the progress bar and runs a LoadCategoriesRequest through
 * BackgroundTasks. The loaded list comes back into showCategories, which matches it against the
 * locks stored through LocalDbHelper and builds a new ParentalCategoryAdapter.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import adapters.ParentalCategoryAdapter

import app.factory.ViewModelFactory
import app.callbacks.BackgroundTasks
import app.database.LocalDbHelper
import app.listeners.FragmentObserver
import app.repository.CategoryRepository
import app.viewmodels.CategoryViewModel
import app.viewmodels.LoadCategoriesRequest

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.k4.R
import com.velbevel.k4.R.id as ViewIds

class ParentalCategoryFragment : Fragment() {
    var categories: ArrayList<CategoryModel>? = null
    var adapter: ParentalCategoryAdapter? = null
    lateinit var viewModel: CategoryViewModel
    val viewCache = mutableMapOf<Int, View>()
    /**
     * Stays empty when the fragment has no arguments or no "type" entry.
     */
    var type = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { type = it.getString("type").orEmpty() }
        viewModel = ViewModelProvider(this, ViewModelFactory(CategoryRepository())).get(CategoryViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_parental_category, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shared observer class; variant 4 fills the parental category list
        viewModel.categoriesData?.observe(viewLifecycleOwner, FragmentObserver(this, 4))
        findViewCached(ViewIds.includeNoDataLayout)?.visibility = View.GONE
        (findViewCached(ViewIds.recyclerView) as RecyclerView?)?.visibility = View.GONE
        findViewCached(ViewIds.include_progress_bar)?.visibility = View.VISIBLE
        // The tab type fills both of the request's first two arguments.
        viewModel.let { BackgroundTasks.execute(LoadCategoriesRequest(it, type, type, false, null)) }
    }

    companion object {
        const val NO_VALUE = 0

        @JvmStatic
        fun newInstance(type: String): ParentalCategoryFragment {
            return ParentalCategoryFragment().apply {
                arguments = Bundle().apply {
                    putString("type", type)
                }
            }
        }
    }

    fun findViewCached(id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    /**
     * The loaded categories (FragmentObserver kind 4): each gets this tab's type when it has none
     * and its lock state for the current profile, then the list shows, or the empty layout when
     * there is none.
     */
    fun showCategories(list: ArrayList<CategoryModel>?) {
        // A detached fragment returns here with the progress bar still visible.
        val context = context ?: return
        findViewCached(ViewIds.include_progress_bar)?.visibility = View.GONE
        // A null list is handled as an empty one, which shows the empty layout.
        val shown = list ?: ArrayList()
        // Locks are read once per call and then matched in memory for every category.
        val locks = LocalDbHelper(context).queryCategories("parental_control", null, false)
        for (model in shown) {
            if (model.streamType.isNullOrEmpty()) model.streamType = type
            // A lock matches on categoryId, and a lock without a streamType applies to every type.
            // For example, lock ("7", null) locks category "7" in every tab, while lock ("7",
            // "live") locks it only where the model's streamType is "live".
            model.isLocked = locks.any {
                it.categoryId == model.categoryId && (it.streamType.isNullOrEmpty() || it.streamType == model.streamType)
            }
        }
        categories = shown
        findViewCached(ViewIds.includeNoDataLayout)?.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
        (findViewCached(ViewIds.recyclerView) as RecyclerView?)?.apply {
            visibility = if (shown.isEmpty()) View.GONE else View.VISIBLE
            layoutManager = LinearLayoutManager(context)
            // A fresh adapter is built on every call and also kept in the fragment's adapter
            // field.
            adapter = ParentalCategoryAdapter(context, shown).also { this@ParentalCategoryFragment.adapter = it }
        }
    }
}
