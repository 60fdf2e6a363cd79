package io.fotoapparat.log

import android.util.Log

/** Stand-in (see stubs/fotoapparat/README.md): where the camera's log lines go. */
interface Logger {
    fun log(message: String)
}

fun logcat(): Logger = object : Logger {
    override fun log(message: String) {
        Log.d("Fotoapparat", message)
    }
}

fun loggers(vararg loggers: Logger): Logger = object : Logger {
    override fun log(message: String) {
        loggers.forEach { it.log(message) }
    }
}
