package io.fotoapparat.selector

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.parameter.Flash

/** Stand-in (see stubs/fotoapparat/README.md): picks a lens from those the device has. */
typealias LensPositionSelector = Iterable<LensPosition>.() -> LensPosition?

/** Stand-in: picks a flash mode from those the camera supports. */
typealias FlashSelector = Iterable<Flash>.() -> Flash?

fun back(): LensPositionSelector = { firstOrNull { it == LensPosition.Back } }

fun front(): LensPositionSelector = { firstOrNull { it == LensPosition.Front } }

fun off(): FlashSelector = { firstOrNull { it == Flash.Off } }

fun torch(): FlashSelector = { firstOrNull { it == Flash.Torch } }
