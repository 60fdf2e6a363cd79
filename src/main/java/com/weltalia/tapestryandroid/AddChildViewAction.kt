/*
 * Builds a row view for one child from the child's JSON record and adds it to the activity's
 * children list, replacing any row already tagged with the same id. The name shown is the first
 * and last name joined by a space. The clearLabel flag blanks the label. The thumbnail value is
 * handed to loadThumbnail for the row's image. The second argument of invoke is never read.
 */
package com.weltalia.tapestryandroid

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.assessment.AppUtils
import app.assessment.loadThumbnail
import app.model2.Child2

import androidx.core.view.children

class AddChildViewAction(
    private val clearLabel: Boolean,
    private val inflater: LayoutInflater,
    private val activity: NewObservationActivity,
    private val childId: Int
) : (Child2, Any?) -> Unit {
    override fun invoke(child: Child2, flag: Any?) {
        var childJson =
            AppUtils.toJsonObject(AppUtils.unescapeQuotes(child.getChildObject()))
        val childName = "${childJson?.getString("firstName")} ${childJson?.getString("lastName")}"
        var label = childJson?.getString("label")
        if (clearLabel) label = ""
        val tn = childJson?.getString("thumbnail")
        var parent = activity.childrenList
        // Inflated without attaching, so the row gets the parent's layout params but is only added
        // once the old row is gone.
        val thisChildView: View = inflater.inflate(
            R.layout.content_child, parent, false
        )
        thisChildView.tag = childId //used to find and remove an existing view for this child to avoid dupes
        val image = thisChildView.findViewById<ImageView>(R.id.thumbnailImage)
        val name = thisChildView.findViewById<TextView>(R.id.t1)
        val labelT = thisChildView.findViewById<TextView>(R.id.t2)
        name.text = childName
        labelT.text = label
        loadThumbnail(image, tn)
        parent = activity.childrenList
        val childIdLocal = childId
        var count = 0
        var matchIndex = -1
        // Keeps the index of the last row whose tag equals childId; with rows tagged 7, 3, 7 and
        // childId 7, matchIndex ends at 2.
        for (childView in parent.children) {
            if (childView.tag == childIdLocal) {
                matchIndex = count
            }
            count++
        }
        if (matchIndex >= 0) {
            try {
                parent = activity.childrenList
                parent.removeViewAt(matchIndex)
            } catch (e: Exception) {
            }
        }
        parent = activity.childrenList
        // The new row is appended at the end, so a replaced child moves to the bottom.
        parent.addView(thisChildView)
    }
}
