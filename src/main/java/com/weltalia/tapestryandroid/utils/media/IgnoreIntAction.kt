package com.weltalia.tapestryandroid.utils.media

/**
 * Shared single instance; every Int, including zero or negative, does nothing.
 */
object IgnoreIntAction : (Int) -> Unit {
    override fun invoke(value: Int) {
        // The value is intentionally ignored.
    }
}
