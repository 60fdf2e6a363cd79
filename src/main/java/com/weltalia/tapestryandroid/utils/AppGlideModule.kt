/*
 * Subclasses Glide's AppGlideModule and overrides nothing, so inherited defaults apply.
 */
package com.weltalia.tapestryandroid.utils

class AppGlideModule() : com.bumptech.glide.module.AppGlideModule() {
}
