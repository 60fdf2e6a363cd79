package io.fotoapparat.result

import android.os.Handler
import android.os.Looper
import java.io.File

/**
 * Stand-in (see stubs/fotoapparat/README.md): a result that is handed to its listener on the main
 * thread once it is there.
 */
class PendingResult<T> internal constructor(private val compute: () -> T?) {
    fun whenAvailable(callback: (T?) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(compute()) }
    }
}

/** Stand-in: a taken picture, as JPEG bytes. */
class PhotoResult internal constructor(private val jpeg: () -> ByteArray) {
    /** Writes the picture to file; the result is there once it is written. */
    fun saveToFile(file: File): PendingResult<Unit> = PendingResult {
        file.writeBytes(jpeg())
    }
}
