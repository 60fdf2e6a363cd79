package io.fotoapparat.parameter

/** Stand-in (see stubs/fotoapparat/README.md): the camera's flash modes. */
sealed class Flash {
    object Off : Flash()
    object On : Flash()
    object Auto : Flash()
    object Torch : Flash()
}

/** Stand-in: how the preview fills its view. */
sealed class ScaleType {
    object CenterCrop : ScaleType()
    object CenterInside : ScaleType()
}

/** Stand-in: the camera's zoom; zoomRatios are in hundredths (100 = 1x), one per zoom step. */
sealed class Zoom {
    object FixedZoom : Zoom()
    data class VariableZoom(val maxZoom: Int, val zoomRatios: List<Int>) : Zoom()
}
