/*
 * Suspend block that hands a newly constructed, empty Page to the given callback, ignoring its
 * scope argument.
 */
package app.viewmodel3

import com.weltalia.tapestryandroid.objects.Page
import kotlinx.coroutines.CoroutineScope

internal class EmptyPageCallbackLambda(
    private val callback: kotlin.jvm.functions.Function1<Page, kotlin.Unit>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback.invoke(Page())
    }
}
