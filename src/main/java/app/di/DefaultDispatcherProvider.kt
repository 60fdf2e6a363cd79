/*
 * Maps io and default onto Dispatchers.IO and Dispatchers.Default; AuthorSelectViewModelDefinition
 * builds one per view model.
 */
package app.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DefaultDispatcherProvider : CoroutineDispatchers {
    override fun io(): CoroutineDispatcher = Dispatchers.IO

    override fun default(): CoroutineDispatcher = Dispatchers.Default
}
