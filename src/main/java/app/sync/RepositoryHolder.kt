package app.sync

import app.assessment.AppPreferences
import app.assessment.NetworkQueue
import com.weltalia.tapestryandroid.App

object RepositoryHolder {
    /**
     * One UserApi for the whole process, built on first use over the shared queue.
     */
    @JvmStatic
    val instance: UserApi = UserApi(NetworkQueue.companion.get(App.appContext), AppPreferences(App.appContext))
}
