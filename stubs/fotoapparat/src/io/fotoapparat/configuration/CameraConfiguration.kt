package io.fotoapparat.configuration

import io.fotoapparat.selector.FlashSelector
import io.fotoapparat.selector.off

/** Stand-in (see stubs/fotoapparat/README.md): the settings a camera is opened or updated with. */
data class CameraConfiguration(val flashMode: FlashSelector = off())
