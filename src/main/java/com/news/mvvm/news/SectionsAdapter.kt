/*
 * Adapts a two-level list of Section objects to an expandable list view, with each top-level
 * section as a group row and its children as child rows. Group rows show the section name in bold
 * next to an indicator. The indicator is hidden for sections without children, and tapping it
 * passes the group position to OnExpandClickListener instead of expanding the group here. Both row
 * kinds reuse convertView when one is given and fill it through view binding.
 */
package com.news.mvvm.news

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import com.lorrebex.api.data.configuration.Section
import com.news.R
import com.news.databinding.ListGroupBinding
import com.news.databinding.ListItemBinding
import com.news.extensions.inflate

class SectionsAdapter(

    private val context: Context,

    private val sections: List<Section>,

    private val listener: OnExpandClickListener

) : BaseExpandableListAdapter() {

    /**
     * Callback for taps on a group's indicator; the owner decides whether to expand or collapse
     * the group at that position.
     */
    interface OnExpandClickListener {

        fun onExpand(position: Int)
    }

    /**
     * Returns null when the section has no children; otherwise it indexes directly, so a position
     * past the end throws.
     */
    override fun getChild(listPosition: Int, expandedListPosition: Int): Any? {
        val children = sections[listPosition].children
        return if (children.isNullOrEmpty()) null else children[expandedListPosition]
    }

    override fun getChildId(listPosition: Int, expandedListPosition: Int) =
        expandedListPosition.toLong()

    override fun getChildView(listPosition: Int, expandedListPosition: Int, isLastChild: Boolean,
        convertView: View?, parent: ViewGroup): View {
        // The non-null cast holds because the list only asks for positions below getChildrenCount,
        // which is 0 when children are null or empty.
        val section = getChild(listPosition, expandedListPosition) as Section
        // A recycled row is rebound rather than inflated again.
        val view = convertView ?: run {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.list_item)
        }
        val binding = ListItemBinding.bind(view)
        binding.expandedListItem.text = section.displayName
        return view
    }

    override fun getChildrenCount(listPosition: Int): Int {
        // A null child list counts as no children, which keeps getChild and getChildView from
        // being reached for such groups.
        return sections[listPosition].children?.size ?: 0
    }

    override fun getGroup(listPosition: Int) = sections[listPosition].displayName

    override fun getGroupCount() = sections.size

    override fun getGroupId(listPosition: Int) = listPosition.toLong()

    override fun getGroupView(listPosition: Int, isExpanded: Boolean, convertView: View?,
        parent: ViewGroup): View {
        val view = convertView ?: run {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.list_group)
        }
        val binding = ListGroupBinding.bind(view)
        // getGroup returns the section's displayName, so this cast reads that name back.
        val sectionTitle = getGroup(listPosition) as String
        binding.listTitle.setTypeface(null, Typeface.BOLD)
        binding.listTitle.setText(sectionTitle)
        val children = sections[listPosition].children
        binding.indicator.let { indicator ->
            indicator.isSelected = isExpanded
            // Sections with no children hide the indicator, since there is nothing to expand.
            indicator.visibility = if (children.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The listener is replaced on every bind, so a recycled view always reports its
            // current group position.
            indicator.setOnClickListener {
                listener.onExpand(listPosition)
            }
        }
        return view
    }

    /**
     * Ids are plain positions, so they change when sections move and cannot be stable.
     */
    override fun hasStableIds() = false

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int) = true

    fun getSection(groupPosition: Int) = sections[groupPosition]

    /**
     * Typed counterpart of getChild: null for a childless section, otherwise a direct index that
     * throws when out of range.
     */
    fun getSection(groupPosition: Int, childPosition: Int): Section? {
        val children = sections[groupPosition].children
        return if (children.isNullOrEmpty()) null else children[childPosition]
    }
}
