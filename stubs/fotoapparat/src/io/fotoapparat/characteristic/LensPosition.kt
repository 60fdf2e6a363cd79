package io.fotoapparat.characteristic

/** Stand-in (see stubs/fotoapparat/README.md): which way a lens faces. */
sealed class LensPosition {
    object Front : LensPosition()
    object Back : LensPosition()
    object External : LensPosition()
}
