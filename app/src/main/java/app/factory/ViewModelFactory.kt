/*
 * Gives a ViewModelProvider the only class it can build, CategoryViewModel over the repository
 * passed in; any other class throws.
 */
package app.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.CategoryRepository
import app.viewmodels.CategoryViewModel

/** Makes the browsing screens' CategoryViewModel over the given repository. */
class ViewModelFactory(private val repository: CategoryRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype, and the cast holds for that too.
        if (modelClass.isAssignableFrom(CategoryViewModel::class.java)) return CategoryViewModel(repository) as T
        throw IllegalArgumentException("Unknown view model " + modelClass.name)
    }
}
