package io.fotoapparat.exception.camera

/** Stand-in (see stubs/fotoapparat/README.md): what went wrong with the camera. */
class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
