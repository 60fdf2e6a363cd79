/*
 * Suspend block that passes the held Page to the given callback when run; the coroutine scope it
 * receives is unused.
 */
package app.viewmodel3

import com.weltalia.tapestryandroid.objects.Page
import kotlinx.coroutines.CoroutineScope

internal class PageCallbackLambda(
    private val callback: kotlin.jvm.functions.Function1<Page, kotlin.Unit>,
    private val page: Page
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback.invoke(page)
    }
}
