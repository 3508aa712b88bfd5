/*
 * Shows a group service's tags as text rows. setAll replaces the adapter's list and rebinds every
 * row, and each holder writes the name of the tag at its position into tv_tag. The adapter only
 * displays tags: it sets no click handling.
 */
package ru.garnetix.ui.groupService.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.garnetix.R
import ru.garnetix.migration.common.BaseViewHolder
import ru.garnetix.ui.groupService.model.GroupServiceTag

class GroupServiceTagAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * A private copy filled by setAll, so the caller's list isn't kept.
     */
    private val items = mutableListOf<GroupServiceTag>()

    fun setAll(items: List<GroupServiceTag>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_group_service_tag, viewGroup, false)
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.render(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class TagViewHolder(override val containerView: View) : BaseViewHolder(containerView) {

        override fun render(pos: Int) {
            // A null name sets empty text on the TextView.
            containerView.findViewById<TextView>(R.id.tv_tag).text = items[pos].name
        }
    }
}
