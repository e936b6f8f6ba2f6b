package app.viewmodels

import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.k4.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The parental screen's load, run by BackgroundTasks.execute: the panel's categories of type,
 * tagged with categoryType, locked ones included; ownLists adds the app's own lists. Posted to
 * categoriesData.
 */
class LoadCategoriesRequest(
    private val viewModel: CategoryViewModel,
    private val type: String,
    private val categoryType: String,
    private val ownLists: Boolean,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>? = null
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val context = AppActivity.getAppContext()
        val label = { id: Int -> if (ownLists) context.getString(id) else null }
        val categories = viewModel.repository.categories(
            type, label(R.string.uncategories), label(R.string.recent_watch), label(R.string.favorites), label(R.string.all), false
        )
        categories.forEach { it.streamType = categoryType }
        viewModel.categoriesLiveData.postValue(categories)
    }
}
