package app.ui

import android.widget.ImageView
import com.weltalia.tapestryandroid.objects.Child

/**
 * What a row of the care-diary child list (app.comment.ChildListAdapter) asks of its screen:
 * ValdeLorActivity implements the first five. The list calls them by the names below them: a tap
 * on the picture selects the child, the name link opens the child's day and the comments link
 * opens it at the comments; the sleep icon shows only on today's list.
 */
interface ChildActions {
    fun onChildClicked(child: Child, position: Int)
    fun openOverviewForChild(child: Child)
    fun openOverview(child: Child)
    fun loadChildThumbnail(child: Child, imageView: ImageView?)
    fun isTodayActive(): Boolean

    fun onChildClick(child: Child, position: Int) = onChildClicked(child, position)
    fun onChildDeleteClick(child: Child) = openOverviewForChild(child)
    fun onChildEditClick(child: Child) = openOverview(child)
    fun onChildViewBound(child: Child, imageView: ImageView?) = loadChildThumbnail(child, imageView)
    fun showSleepState(): Boolean = isTodayActive()
}
