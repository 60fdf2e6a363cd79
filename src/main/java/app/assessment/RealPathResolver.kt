package app.assessment

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import com.weltalia.tapestryandroid.App
import java.io.File

/**
 * Turns a picked Uri into a file path the app can read: a file Uri gives its own path, other
 * content is copied into the cache folder under its display name.
 */
class RealPathResolver {
    /**
     * Returns "" when the content cannot be read.
     */
    fun getRealPathFromURI(uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: ""
        val context = App.appContext
        return try {
            var name = uri.lastPathSegment ?: "picked"
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst() && !cursor.isNull(0)) name = cursor.getString(0)
            }
            val target = File(context.cacheDir, File(name).name)
            val input = context.contentResolver.openInputStream(uri) ?: return ""
            input.use { source -> target.outputStream().use { source.copyTo(it) } }
            target.path
        } catch (e: Exception) {
            ""
        }
    }
}
