/*
 * One suspending request for configuration, answered with an app.sync.Result.
 */
package app.valdelor.api

import app.sync.Result

interface ConfigurationSource {

	suspend fun fetchConfiguration(): Result
}
