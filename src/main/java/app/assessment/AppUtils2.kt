/*
 * Gathers Android helpers behind one singleton, most of which read the application context from
 * App.appContext instead of taking one. They cover thumbnail URL expiry, network and encryption
 * checks, keyboard and haptic control, file paths and deletion, child search, and string, duration
 * and HTML formatting. The only state held is one AppPreferences instance, read by getLogHeader
 * and written by clearSettings. showChildImage builds on isExpired, and several string helpers go
 * through getFormattedString or getStringWithInt, so a change to those reaches their callers here
 * too.
 */
package app.assessment

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Child
import java.io.File
import java.util.UUID

object AppUtils2 {

    /** The helper itself, for the callers that reach it as AppUtils2.instance. */
    val instance: AppUtils2
        get() = this

    /**
     * Created once with the object and shared by getLogHeader, which reads currentUserId, and
     * clearSettings, which resets four of its values.
     */
    private val settings = AppPreferences()

    /**
     * Returns null, not false, when the thumbnail is null or has no Expires parameter, so callers
     * must tell "unknown" apart from "not expired". Example: "Expires=5" gives 5000 ms, long past,
     * so true. A digit run too long for a Long makes toLong throw.
     */
    fun isExpired(thumbnail: String?) : Boolean? {
        // The Expires value is in seconds; appending "000" turns it into milliseconds
        var expires : Long? = thumbnail?.let {
            Regex("Expires=\\d+").find(it)?.value?.
            split("=")?.get(1)?.plus("000")?.toLong()
        }
        return expires?.let { it < System.currentTimeMillis() }
    }

    /**
     * From API 29 a connection counts only if the active network has a cellular or Wi-Fi
     * transport, so other transports give false; below 29 the older NetworkInfo connected flag
     * decides.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= 29) {
            val network = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            if (capabilities != null && (
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) )
                ) {
                return true
            }
        } else {
            val network =  connectivityManager.activeNetworkInfo
            if( network != null && network.isConnected) {
                return true
            }
        }
        return false
    }

    fun isDeviceEncrypted(context: Context = App.appContext) : Boolean {
        val devicePolicyManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        // Any status other than the three active ones gives false.
        if( devicePolicyManager.storageEncryptionStatus in listOf(DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE,
                DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY, DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER) ) {
            return true
        }
        return false
    }

    /**
     * An expired URL or an empty string shows the placeholder drawable. A null thumbnail that is
     * not expired leaves the view unchanged. A URL without Expires makes isExpired return null, so
     * it is loaded as not expired.
     */
    fun showChildImage(child: Child, view: ImageView?) {
        if (isExpired(child.thumbnail) == true) {
            view?.setImageResource(R.drawable.ic_child_photo)
        } else {
            val thumbNail = child.thumbnail
            if( thumbNail != null) {
                if(thumbNail.isNotEmpty()) {
                    loadThumbnail(view, thumbNail)
                } else {
                    view?.setImageResource(R.drawable.ic_child_photo)
                }
            }
        }
    }

    fun scanMediaFile( filePath: String) {
        MediaScannerConnection.scanFile(App.appContext, arrayOf(filePath), null,
            MediaScannerConnection.OnScanCompletedListener { path, uri -> onScanCompleted(path,uri) })
    }
    // The scan result is not used
    private fun onScanCompleted(path: String, uri: Uri) {
    }

    /**
     * Does nothing when no view has focus; toggleSoftInput flips the current keyboard state, so a
     * call while the keyboard is shown hides it.
     */
    fun showKeyboard(context: Activity) {
        if(context.currentFocus != null) {
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }

    /**
     * The haptic setting is always read through App.appContext, whatever context is passed; only
     * the vibrator comes from the given context.
     */
    fun vibrate( context: Context = App.appContext, time: Long = 100) {
        if (Settings.System.getInt(App.appContext.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED) == 1) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(time)
            }
        }

    }

    /**
     * Reads the name back from the package's own PackageInfo, so it matches
     * App.appContext.packageName.
     */
    val packageName: String
        get() = App.appContext.packageManager.getPackageInfo(App.appContext.packageName, 0).packageName

    /**
     * Example: user 42 and a null code give "<system info> (42, null)", since string concatenation
     * prints null as the text "null".
     */
    fun getLogHeader(code: Int?): String = getSystemInfo() + " (" + settings.currentUserId + ", " + code + ")"

    fun getSystemInfo(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val release = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT
        // The code name is the name of the public field at index SDK_INT in Build.VERSION_CODES'
        // field array.
        val codeName: String = Build.VERSION_CODES::class.java.fields[sdkVersion].name
        // Example: versionString "2.1-57", manufacturer M, model P and release 13 give "Version
        // A-2.1-57-M P-13 <codeName>".
        return "Version A-$versionString-$manufacturer $model-$release $codeName"
    }

    val versionString: String
        get() {
            val info = App.appContext.packageManager.getPackageInfo(App.appContext.packageName, 0)
            // Example: versionName "2.1" and versionCode 57 give "2.1-57".
            return info.versionName + "-" + info.versionCode
        }

    fun generateUuid(): String {
        // Removing the four dashes leaves the 32 hex digits of a random UUID.
        var uuid = UUID.randomUUID().toString()
        uuid = uuid.replace("-", "")
        return uuid
    }

    fun clearSettings() {
        settings.received429 = 0L
        settings.pushToken = ""
        settings.timeLastUploadRun = 0L
        settings.readValdeLorToken = ""
    }

    fun createBiometricPromptInfo(): BiometricPrompt.PromptInfo {
        return BiometricPrompt.PromptInfo.Builder().apply {
            setTitle(getFormattedString(R.string.biometric_callback_title))
            setSubtitle(getFormattedString(R.string.biometric_callback_subtitle))
            setDescription(getFormattedString(R.string.biometric_callback_description))
            // With device credentials not allowed, BiometricPrompt requires the negative button
            // text set on the next line, and build() fails without it.
            setDeviceCredentialAllowed(false)
            setNegativeButtonText(getFormattedString(R.string.cancel))
        }.build()
    }

    fun deleteFileInDir(dir: File, childFileName: String?): Int {
        // delete: -1=error, 0=success, 1=notfound
        if (childFileName == null || childFileName.isEmpty()) {
            return -2 // invalid parameter
        }
        val file = File(dir, childFileName)
        return if (file.exists()) {
            // File.delete also returns false for a non-empty directory, so that case reports -1,
            // not 0.
            if (file.delete()) 0 else -1
        } else {
            1
        }
    }

    fun deleteFile(fileName: String?): Int {
        // delete: -1=error, 0=success, 1=notfound, -2 = invalid parameter
        if (fileName == null || fileName.isEmpty()) {
            return -2 // invalid parameter
        }
        val file = File(fileName)
        return if (file.exists()) {
            if (file.delete()) 0 else -1
        } else {
            1
        }
    }

    fun getFileExtension(url: String): String? {
        var string = url
        if( string.indexOf("?",0) > -1 ) string = string.substring(0, string.indexOf("?",0 ) )
        val iExtension = string.lastIndexOf(".")
        return when(iExtension) {
            -1 -> null
            else -> {
                var ext =  string.substring(iExtension + 1)
                if( ext.indexOf("%",0) > -1 ) ext = ext.substring(0, ext.indexOf("%",0) )
                if( ext.indexOf("/",0) > -1 ) ext = ext.substring(0, ext.indexOf("/",0) )
                ext.lowercase()
            }
        }
    }

    // A child is added once if any search word is part of a name or if the child is selected
    fun filterChildren(itemList: List<Child>, charSearch: String): List<Child> {
        val list: MutableList<Child> = ArrayList()
        // Leading whitespace yields an empty first token, skipped by the isBlank check. An empty
        // or all-blank search adds no child, even a selected one, so the result is then empty.
        val values = charSearch.split(Regex("\\s+"))
        for (child in itemList) {
            var add = false
            for (value in values) {
                // Once a child is added, the remaining words are skipped, so each child appears at
                // most once and in input order.
                if (add || value.isBlank()) {
                    continue
                }
                val query = value.lowercase()
                val firstName = child.firstName?.lowercase()
                val lastName = child.lastName?.lowercase()
                if ((firstName != null && firstName.contains(query)) ||
                    (lastName != null && lastName.contains(query)) ||
                    child.selected == true
                ) {
                    list.add(child)
                    add = true
                }
            }
        }
        return list
    }

    fun getColor(colorId: Int): Int = ContextCompat.getColor(App.appContext, colorId)

    /**
     * Returns only the digits after "Expires=", still in seconds, without the "000" that isExpired
     * appends; null when absent.
     */
    fun getExpiresValue(thumbnail: String?) : String? {
        val splitValue = thumbnail?.let {
            Regex("Expires=\\d+").find(it)?.value?.
            split("=")
        }
        return splitValue?.get(1)
    }

    fun getPublicMediaFile(fileName: String):File {
        // The suffix test is case-sensitive, so "a.JPG" or "a.png" falls through to video/mpeg and
        // the movies folder.
        val mimeType = when {
            fileName.endsWith(".jpg") -> "image/jpeg"
            fileName.endsWith(".mp3") -> "audio/mpeg"
            else -> "video/mpeg"
        }
        val directory: File = when (mimeType) {
            "image/jpeg" -> File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"Tapestry Images")
            "audio/mpeg" -> File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),"Tapestry Audio")
            "video/mpeg" -> File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),"Tapestry Videos")
            else -> throw Exception("mimeType($mimeType) is not implemented")
        }
        // The result of mkdirs is not checked, so the returned File may sit in a folder that could
        // not be created.
        if (!directory.isDirectory) {
            directory.mkdirs()
        }
        return File(directory, fileName)
    }

    fun getDocumentFile(fileName: String): File {
        // Lives under the app's private files directory, unlike getPublicMediaFile, which uses
        // shared public folders.
        val directory = File(App.appContext.filesDir, "Tapestry Documents")
        if (!directory.isDirectory) {
            directory.mkdirs()
        }
        return File(directory, fileName)
    }

    fun getUriFileType(uri: Uri): String {
        val type = App.appContext.contentResolver.getType(uri)
        // Example: "image/png" gives "IMAGE"; an unknown type gives "NONE".
        val entries = type?.split("/")
        val lastEntry = entries?.first()
        return lastEntry?.uppercase() ?: "NONE"
    }

    fun getQuantityString2(
        id: Int,
        quantity: Int,
        formatArgs: Any
    ): String {
        // formatArgs goes in as one format argument, so the resource should hold a single
        // placeholder for it.
        return App.appContext.resources.getQuantityString(id, quantity, formatArgs)
    }

    /**
     * With the default param, an empty string is passed as the format argument; a resource with no
     * placeholder ignores it.
     */
    fun getFormattedString(stringId: Int, param: String = ""): String {
        return App.appContext.getString(stringId, param)
    }

    fun formatDurationShort(seconds: Int): String {
        // Minutes use integer division, so 119 seconds give 1 minute, while 59 or any negative
        // value stays in seconds.
        return if (seconds < 60) {
            getStringWithInt(R.string.sec, seconds)
        } else {
            getStringWithInt(R.string.min, seconds / 60)
        }
    }

    fun formatDurationLong(seconds: Int): String {
        return if (seconds < 60) {
            getStringWithInt(R.string.seconds_len, seconds)
        } else {
            getStringWithInt(R.string.minutes_len, seconds / 60)
        }
    }

    fun getStringWithInt(resId: Int, argument: Int): String {
        return App.appContext.getString(resId, argument)
    }

    fun getStringWithInts(resId: Int, argument1: Int, argument2: Int): String {
        return App.appContext.getString(resId, argument1, argument2 )
    }
    /**
     * Same result as getFilesDirectoryPath: the files directory path, or an empty string when
     * filesDir is null.
     */
    fun getFilesPath(context:Context): String = context.filesDir?.path ?: ""

    fun getFilesDirectoryPath(context:Context): String = context.filesDir?.path ?: ""

    fun toHtmlSimple(from: String): Spanned {
        // Runs of newlines collapse to one, so "a\n\n\nb" becomes "a\nb", then each newline
        // becomes a paragraph break: "a&nbsp;</p><p>b".
        var fromString = from.replace("\n\n", "\n")
        // One replace pass turns "\n\n\n\n" into "\n\n", so the loop repeats until no double
        // newline is left.
        while(fromString.contains("\n\n") )
            fromString = fromString.replace("\n\n", "\n")
        val fromString2 = fromString.replace("\n", "&nbsp;</p><p>")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This flag separates paragraphs with one line break instead of the default blank
            // line.
            Html.fromHtml(fromString2, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(fromString2)
        }
    }

    /**
     * Collapses newlines like toHtmlSimple but wraps the text in an outer paragraph: "a\n\nb"
     * gives "<p>a&nbsp;</p><p>b</p>".
     */
    fun toHtmlParagraphs(from: String): Spanned {
        var fromString = from.replace("\n\n", "\n")
        while(fromString.contains("\n\n") )
            fromString = fromString.replace("\n\n", "\n")
        val fromString2 = fromString.replace("\n", "&nbsp;</p><p>")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Html.fromHtml("<p>$fromString2</p>", Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml("<p>$fromString2</p>")
        }
    }

    fun toHtmlLines(from: String): Spanned {
        // Newlines are not collapsed here, so "a\n\nb" gives "a&nbsp;</p><p>&nbsp;</p><p>b" and
        // blank lines stay as their own paragraphs.
        val fromString2 = from.replace("\n", "&nbsp;</p><p>")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Html.fromHtml("<p>$fromString2</p>", Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml("<p>$fromString2</p>")
        }
    }

    /**
     * Hides the keyboard through the focused view's window token; with no focused view nothing
     * happens.
     */
    fun hideKeyboard(context: Activity) {
        val view = context.currentFocus
        if(view != null) {
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /** A string resource, as the care-diary lists (and Java, with the parameter left out) read it. */
    fun getString(stringId: Int, param: String = ""): String = getFormattedString(stringId, param)
}
