/*
 * Stateless callback that hands its string and ImageView to loadThumbnail, reversing their order
 * to ImageView first.
 */
package com.weltalia.tapestryandroid.valdeLor

import android.widget.ImageView

import app.assessment.loadThumbnail

import kotlin.jvm.internal.Lambda

internal object ImageLoaderAction : Lambda<Unit>(2), Function2<String, ImageView, Unit> {
    override fun invoke(
        s: String,
        iv: ImageView,
    ) {
        loadThumbnail(iv, s)
    }
}
