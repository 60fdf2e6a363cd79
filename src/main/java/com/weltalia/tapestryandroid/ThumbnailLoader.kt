/*
 * Loads a child's thumbnail into the held ImageView from the thumbnail string inside the child's
 * JSON object.
 */
package com.weltalia.tapestryandroid

import android.widget.ImageView
import app.assessment.JsonParser
import app.assessment.loadThumbnail
import app.model2.Child2

class ThumbnailLoader(private val view: ImageView): (Child2, Boolean?) -> Unit {
    override fun invoke(dbChild: Child2, boolean: Boolean? ) = loadThumbnail(dbChild, boolean)

    fun loadThumbnail(dbChild: Child2, boolean: Boolean? ) {
        // The object must parse and hold a thumbnail string; a null at either step throws.
        JsonParser().parseObject(
            dbChild.childObject)!!.getString("thumbnail")!!.apply {
                if (this.isNotEmpty()) {
                    // With an ImageView and a String this resolves to the imported loadThumbnail,
                    // not this method.
                    loadThumbnail(view, this)
                }
            }
        }
}
