/*
 * Suspend block that delivers a fixed Page to a callback when run, without using its coroutine
 * scope argument.
 */
package app.viewmodel3

import com.weltalia.tapestryandroid.objects.Page
import kotlinx.coroutines.CoroutineScope

internal class PageDeliverLambda(
    private val callback: kotlin.jvm.functions.Function1<Page, kotlin.Unit>,
    private val page: Page
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback.invoke(page)
    }
}
