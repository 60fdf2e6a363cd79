package com.weltalia.tapestryandroid

/**
 * The build-configuration class App hands to ACRA (buildConfigClass), with the constants the Android build
 * generates from the manifest; ACRA adds them to each crash report.
 */
object BuildConfig {
    const val DEBUG = false
    const val APPLICATION_ID = "com.weltalia.tapestryandroid"
    const val BUILD_TYPE = "release"
    const val VERSION_CODE = 1
    const val VERSION_NAME = "1.0"
}
