package app.di

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers view models and repositories run their work on, so tests can hand in others.
 */
interface CoroutineDispatchers {
    fun io(): CoroutineDispatcher

    fun default(): CoroutineDispatcher
}
