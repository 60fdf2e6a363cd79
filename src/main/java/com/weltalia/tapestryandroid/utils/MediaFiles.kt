package com.weltalia.tapestryandroid.utils

import android.provider.MediaStore
import app.assessment.AppUtils2
import com.weltalia.tapestryandroid.App
import java.io.File

/**
 * The capture screens' file chores: the capture file made ready, and a deleted capture taken out
 * of the device's media store.
 */
object MediaFiles {
    /** Creates dir/name, empty, when it does not exist yet. */
    fun ensureFile(dir: File, name: String): File {
        val file = File(dir, name)
        if (!file.exists()) file.createNewFile()
        return file
    }

    /** Deletes the media store's entries for the file at path. */
    fun removeFromMediaStore(path: String) {
        App.appContext.contentResolver.delete(
            MediaStore.Files.getContentUri("external"),
            MediaStore.MediaColumns.DATA + " = ?",
            arrayOf(path)
        )
    }

    /** Has the media scanner look at a deleted file again, so its entry goes. */
    fun scanDeletedFile(path: String) {
        AppUtils2.scanMediaFile(path)
    }
}
