/*
 * Exposes the feature flags as a property that blocks when read.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.model2.FeatureFlag
import app.repository.FeatureFlagsRepository
import kotlinx.coroutines.runBlocking

class ItemListViewModel(private val featureFlagsRepository: FeatureFlagsRepository): ViewModel() {


    /**
     * Every read of items queries the repository again and blocks until it returns; nothing is
     * cached.
     */
    val items: List<FeatureFlag> get() {
        return runBlocking{
            featureFlagsRepository.getFeatureFlags()
        }
    }

}
