/*
 * Singleton factory that creates a PageResponseParser inside runBlocking, so the calling thread
 * waits until construction finishes.
 */
package app.viewmodel3

import kotlinx.coroutines.runBlocking

internal object FetchBlockingLambda : kotlin.jvm.functions.Function0<app.assessment.PageResponseParser> {
    override fun invoke(): app.assessment.PageResponseParser {
        return runBlocking {
            app.assessment.PageResponseParser()
        }
    }
}
