package com.weltalia.tapestryandroid.utils.media

/** Which lens the photo screen shows. */
enum class CameraFacing { FRONT, BACK }

/** The light: ON and OFF for the photo screen's torch, TORCH while the video screen's is lit. */
enum class FlashMode { ON, OFF, TORCH }

/** Whether the photo screen's camera is running. */
enum class CameraRunState { ON, OFF }
