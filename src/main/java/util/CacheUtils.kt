package util

import com.weltalia.tapestryandroid.App

/** What DeleteLocalDataActivity tells the user about the data kept on the device. */
object CacheUtils {
    /** True when the app keeps files of its own on the device (its files or cache folder is not empty). */
    fun hasCachedData(): Boolean =
        listOf(App.appContext.filesDir, App.appContext.cacheDir).any { it.listFiles()?.isNotEmpty() == true }
}
