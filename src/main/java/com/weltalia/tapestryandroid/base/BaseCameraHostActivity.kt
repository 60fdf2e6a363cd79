package com.weltalia.tapestryandroid.base

import app.master.SecureActivity

/**
 * The base of the capture screens (CameraActivity, VideoActivity) and of MediaOptionsActivity:
 * a locked screen like the app's other ones (SecureActivity), nothing more of their own.
 */
abstract class BaseCameraHostActivity : SecureActivity()
