/*
 * Shows a group service's workers as rows with a name and a photo. setAll replaces the adapter's
 * list and rebinds every row. Each holder writes the worker's name and loads the photo URL through
 * Glide into the row's ImageView. The rows take no clicks.
 */
package ru.garnetix.ui.groupService.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ru.garnetix.R
import ru.garnetix.migration.common.BaseViewHolder
import ru.garnetix.ui.groupService.model.GroupServiceWorker

class GroupServiceWorkerAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    private val items = mutableListOf<GroupServiceWorker>()

    fun setAll(items: List<GroupServiceWorker>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): WorkerViewHolder {
        return WorkerViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_group_service_worker, viewGroup, false)
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.render(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class WorkerViewHolder(override val containerView: View) : BaseViewHolder(containerView) {

        override fun render(pos: Int) {
            // A null name shows as empty text.
            containerView.findViewById<TextView>(R.id.tv_worker_name).text = items[pos].name
            // into() cancels any earlier Glide request on the same ImageView, so a recycled row
            // doesn't keep loading the previous worker's photo.
            Glide.with(containerView.context)
                .load(items[pos].photo)
                .into(containerView.findViewById<ImageView>(R.id.iv_worker_photo))
        }
    }
}
