package app.viewmodels

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The live player's channel switcher load, run by BackgroundTasks.execute: the live categories with
 * the favourites and uncategorised lists (no "all" or "recent" entry), posted to categoriesLiveData.
 */
class LoadCategoriesTask(
    private val viewModel: CategoryViewModel,
    private val uncategorised: String,
    private val favourites: String,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>? = null
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.categoriesLiveData.postValue(viewModel.repository.categories("live", uncategorised, null, favourites, null))
    }
}
