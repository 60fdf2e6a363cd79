/*
 * Turns a flat list of Filter objects into header and filter rows grouped by section, and narrows
 * them by section name through getFilter. buildItems produces the DataItem list held in
 * visibleItems, which getItemViewType, onCreateViewHolder and onBindViewHolder all read, so it
 * changes only together with notifyDataSetChanged. Binding a filter row writes its SelectionState
 * back to the Filter. Clicks on childMultiSelect rows change its currentChoices before the click
 * is forwarded.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppUtils2
import app.binding.FilterHeaderBinding
import app.binding.FilterItemBinding
import app.model.SelectionState
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Filter

class FilterAdapter2(
    private val filterList: List<Filter>,
    private val clickListener: (Filter) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts with every filter; publishResults replaces it after each filtering pass.
     */
    private var visibleItems: List<DataItem> = buildItems(filterList)

    // --- ViewHolder
    inner class FilterItemViewHolder(
        private val binding: FilterItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        // BASE_TYPES is indexed by position below: 0 is multiSelect, 1 is select and 2 is text.
        // Other types show the check icon, checked when currentChoices is non-empty.
        fun bind(item: Filter) {
// Base API Types
            val BASE_TYPES = listOf("multiSelect", "select", "text")


            itemView.setOnClickListener {
                handleItemClick(BASE_TYPES, item, this@FilterAdapter2, this@FilterItemViewHolder, it)
            }

            if (BASE_TYPES.contains(item.type)) {
                binding.titleText.text = item.label
                binding.checkIcon.visibility = View.INVISIBLE
            } else {
                binding.titleText.text = ""
                binding.labelText.text = item.label
                if (item.currentChoices.size == 0) {
                    binding.checkIcon.visibility = View.VISIBLE
                    binding.checkIcon.setImageResource(R.drawable.ic_unchecked_circle)
                } else {
                    binding.checkIcon.visibility = View.VISIBLE
                    binding.checkIcon.setImageResource(R.drawable.ic_checked_circle)
                }
            }

            // Set state on the data item
            if (item.type == BASE_TYPES[0] ||
                item.type == BASE_TYPES[2]
            ) {
                // Compares whole lists, so any difference from defaultChoices counts as selected;
                // e.g. two current choices show the plural text for 2 in the darker colour.
                if (item.currentChoices == item.defaultChoices) {
                    binding.labelText.text = AppUtils2.getFormattedString(R.string.option_not_selected)
                    binding.labelText.setTextColor(AppUtils2.getColor(R.color.tapestry_300))
                    item.state = SelectionState.Idle
                } else {
                    binding.labelText.text = AppUtils2.getQuantityString2(R.plurals.selected,
                        item.currentChoices.size, item.currentChoices.size)
                    binding.labelText.setTextColor(AppUtils2.getColor(R.color.tapestry_600))
                    item.state = SelectionState.Selected
                }
            }
            if (item.type == BASE_TYPES[1]) {
                // Reads choices[0] or currentChoices[0], so the list used on each path must be
                // non-empty. The label comes from the last choice whose id equals the current
                // choice, and labelText is not set here if none matches.
                if (item.currentChoices == item.defaultChoices && !item.alwaysShowSet) {
                    val choice = item.choices[0]
                    binding.labelText.text = choice.label
                    binding.labelText.setTextColor(AppUtils2.getColor(R.color.tapestry_300))
                    item.state = SelectionState.Idle
                } else {
                    val currentChoice = item.currentChoices[0]
                    for (i in item.choices.indices) {
                        val choice = item.choices[i]
                        if (choice.id == currentChoice) {
                            binding.labelText.text = choice.label
                        }
                    }
                    binding.labelText.setTextColor(AppUtils2.getColor(R.color.tapestry_600))
                    item.state = SelectionState.Selected
                }
            }
            binding.executePendingBindings()
        }

        // Base types are only forwarded. childMultiSelect rows toggle between no choice and a
        // single choice of their own id, updating the icon directly before forwarding. Any other
        // type is forwarded unchanged.
        private fun handleItemClick(BASE_TYPES: List<String>, item: Filter, adapter: FilterAdapter2, holder: FilterItemViewHolder, it: View) {
            if (BASE_TYPES.contains(item.type)) {
                adapter.clickListener(item)
            } else if (item.type == "childMultiSelect") {
                // Toggle logic
                if (item.currentChoices.size == 0) {
                    holder.binding.checkIcon.visibility = View.VISIBLE
                    holder.binding.checkIcon.setImageResource(R.drawable.ic_checked_circle)
                    item.currentChoices.add(item.id)
                } else {
                    holder.binding.checkIcon.visibility = View.VISIBLE
                    holder.binding.checkIcon.setImageResource(R.drawable.ic_unchecked_circle)
                    item.currentChoices = arrayListOf()
                }
                adapter.clickListener(item)
            } else {
                // Fallback
                adapter.clickListener(item)
            }
        }
    }

    inner class HeaderViewHolder(
        private val binding: FilterHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(section: String) {
            binding.labelText.text = section
            // call when you need bindings updated immediately
            binding.executePendingBindings()
        }
    }

    /**
     * groupBy keeps sections in order of first appearance and items in list order within each.
     * Example: sections A, null, B, A give Header A, both A items, Header B, its item, then the
     * null item. Null and empty sections are separate keys, and both end up in the trailing block
     * without a header.
     */
    private fun buildItems(list: List<Filter>): List<DataItem> {
        val grouped = list.groupBy { it.section }

        val result = mutableListOf<DataItem>()
        for (section in grouped.keys) {
            if (!section.isNullOrEmpty()) {
                // add header
                result.add(DataItem.Header(section))
                // add items under header
                grouped[section]?.forEach { result.add(DataItem.FilterItem(it)) }
            }
        }

        // Items without a section are added last, without a header
        val ungrouped = grouped.filterKeys { it.isNullOrEmpty() }
        if (ungrouped.isNotEmpty()) {
            ungrouped.values.flatten().forEach { result.add(DataItem.FilterItem(it)) }
        }

        return result.toList()
    }

    /**
     * Keeps items in the General and Children sections plus those whose section equals the query
     * exactly, case included, then regroups them with buildItems.
     */
    private fun buildFilteredItems(items: List<Filter>, constraint: String): List<DataItem> {
        val filtered = mutableListOf<Filter>()

        for (item in items) {
            // Always keep the "General" and "Children" header
            // Keep all the matching filters
            when {
                (item.section == "General") || (item.section == "Children") || (item.section == constraint) -> filtered.add(item)
                else -> {
                    // no op
                }
            }
        }

        return buildItems(filtered)
    }

    /**
     * Headers are view type 0 and filters type 1, the values onCreateViewHolder switches on.
     */
    override fun getItemViewType(position: Int): Int = when (visibleItems[position]) {
        is DataItem.Header -> 0
        is DataItem.FilterItem -> 1
    }

    /**
     * Any view type other than 0 or 1 throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> createHeaderViewHolder(parent)
            1 -> createFilterViewHolder(parent)
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    private fun createFilterViewHolder(parent: ViewGroup): FilterItemViewHolder {
        val binding = FilterItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FilterItemViewHolder(binding)
    }

    private fun createHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        val binding = FilterHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HeaderViewHolder(binding)
    }

    /**
     * Each cast matches the holder's type, which was created from the same row's view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FilterItemViewHolder -> holder.bind((visibleItems[position] as DataItem.FilterItem).filter)
            is HeaderViewHolder -> holder.bind((visibleItems[position] as DataItem.Header).section)
        }
    }

    override fun getItemCount(): Int = visibleItems.size

    /**
     * performFiltering runs on a background thread and publishResults on the UI thread. Each query
     * starts from the full filterList, and an empty query restores everything. A null constraint
     * becomes the text "null" and so takes the section-match path.
     */
    fun getFilter(): android.widget.Filter {
        return object : android.widget.Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query = constraint.toString()
                val newItems = if (query.isEmpty()) buildItems(filterList)
                else buildFilteredItems(filterList, query)

                val results = FilterResults()
                results.values = newItems
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Replaces the row list and refreshes every row, since both the count and the row
                // types may change.
                visibleItems = results?.values as List<DataItem>
                notifyDataSetChanged()
            }
        }
    }

}
