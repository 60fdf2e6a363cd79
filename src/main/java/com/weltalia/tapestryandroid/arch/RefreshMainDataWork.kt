/*
 * Runs background work chosen by the request's tags: UPLOAD_DATA asks the shared ServiceContainer
 * whether to refresh, PIN_SCREEN makes RunModeState show the PIN on resume, and any other tags
 * fail. The three-argument constructor can only be reached through the nested factory.
 */
package com.weltalia.tapestryandroid.arch

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import app.di.ServiceContainer
import app.di.ServiceContainerHolder
import runmode.RunModeState

class RefreshMainDataWork(context: Context, private val params: WorkerParameters, private val network: ServiceContainer):
    CoroutineWorker(context, params) {

    /**
     * Every worker built here shares one ServiceContainer, by default
     * ServiceContainerHolder.getInstance().
     */
    class RefreshMainDataWorkFactory(
        private val network: ServiceContainer = ServiceContainerHolder.getInstance()
    ) :
        WorkerFactory() {
        override fun createWorker(
            appContext: Context,
            workerClassName: String,
            workerParameters: WorkerParameters
        ): ListenableWorker? {
            // The class name is not checked, so this factory builds this worker for every
            // requested worker class.
            return RefreshMainDataWork(appContext, workerParameters, network)
        }
    }

    override suspend fun doWork(): Result {
        // UPLOAD_DATA is checked first, so a request tagged with both runs only the upload branch;
        // shouldRefresh returning false or throwing both give failure.
        return if (params.tags.contains("UPLOAD_DATA")) {
            Log.d("UWM.doWork1", "UPLOAD_DATA triggered")
            try {
                if (network.shouldRefresh()) {
                    Result.success()
                } else {
                    Result.failure()
                }
            }catch (throwable: Exception) {
                Result.failure()
            }
        } else if (params.tags.contains("PIN_SCREEN")) {
            Log.d("UWM.doWork2", "PIN_SCREEN triggered")
            try {
                RunModeState.setShowPinOnResume(true)
                Result.success()
            }catch (throwable: Exception) {
                Result.failure()
            }
        } else {
            Log.d("UWM.doWork3", "${params.tags} triggered")

            Result.failure()
        }
    }
}
