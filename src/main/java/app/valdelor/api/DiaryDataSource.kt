/*
 * Suspending diary reads returning Results; sharedState exposes an AppPreferences.
 */
package app.valdelor.api

import app.assessment.AppPreferences
import app.sync.Result

interface DiaryDataSource {

	val sharedState: AppPreferences

	suspend fun fetchOutstandingAccidents(): Result

	suspend fun fetchDay(date: String): Result
}
