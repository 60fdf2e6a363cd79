package io.fotoapparat.capability

import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.Zoom

/** Stand-in (see stubs/fotoapparat/README.md): what the opened camera can do. */
data class Capabilities(val zoom: Zoom, val flashModes: Set<Flash>)
