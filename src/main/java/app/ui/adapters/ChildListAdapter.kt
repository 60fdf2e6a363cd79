/*
 * Shows a list of Child rows in a RecyclerView that can be narrowed by a text filter, with a
 * selected mark on each row. The adapter keeps the full childList and a separate visibleChildren
 * list that the Filter from createFilter replaces before redrawing. Rows are bound from
 * visibleChildren by position. clearSelection and findSelectedChild work on the full list, so they
 * also reach rows hidden by the current filter.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppUtils2
import app.binding.TwoTextImageBinding
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Child

class ChildListAdapter(
    private val childList: List<Child>,
    private val clickListener: (Child) -> Unit,
    private val loadImage: (Int, ImageView) -> Unit
) : RecyclerView.Adapter<ChildListAdapter.ChildViewHolder>() {

    /**
     * Starts as the full list, and every adapter position indexes into this list rather than
     * childList.
     */
    private var visibleChildren: List<Child> = childList
    /**
     * Only clears the flags and sends no notify call, so rows keep their marked look until they
     * are bound again.
     */
    fun clearSelection() {
        childList.forEach { it.selected = false }
    }

    fun createFilter(): Filter = object : Filter() {
        override fun performFiltering(query: CharSequence?): FilterResults {
            val text = query.toString()
            // An empty query restores the full list; a null query becomes the text "null" through
            // toString and so goes through filterChildren.
            val filtered = if (text.isEmpty()) childList else AppUtils2.filterChildren(childList, text)
            return FilterResults().apply { values = filtered }
        }
        override fun publishResults(query: CharSequence?, results: FilterResults?) {
            // Filter calls this on the main thread after performFiltering, so swapping the list
            // and redrawing here is done on the UI thread.
            visibleChildren = results?.values as List<Child>
            notifyDataSetChanged()
        }
    }

    /**
     * Compares with true, so a null selected value counts as not selected.
     */
    fun findSelectedChild(): Child? = childList.firstOrNull { it.selected == true }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        val binding = TwoTextImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChildViewHolder(binding)
    }

    override fun getItemCount(): Int = visibleChildren.size
    override fun onBindViewHolder(holder: ChildViewHolder, position: Int) { holder.bind(position) }

    inner class ChildViewHolder(private val binding: TwoTextImageBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val child = visibleChildren[position]
            itemView.setOnClickListener { clickListener(child) }
            // Passes the position within visibleChildren, not within childList, so while a filter
            // is active the two can differ.
            loadImage(position, binding.iconView)
            // Resets the icon and colour before the selected check, because recycled holders still
            // carry the look of their last child.
            binding.actionIcon.visibility = View.GONE
            binding.subtitleView.setTextColor(ContextCompat.getColor(App.appContext, R.color.colorFind))
            if (child.selected == true) {
                binding.actionIcon.visibility = View.VISIBLE
                binding.subtitleView.setTextColor(ContextCompat.getColor(App.appContext, R.color.colorPrimary))
            }
            binding.subtitleView.text = "${child.firstName} ${child.lastName}"
            binding.titleView.text = child.label
            binding.executePendingBindings()
        }
    }
}
