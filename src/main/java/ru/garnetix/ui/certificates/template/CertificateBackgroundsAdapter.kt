/*
 * Lists certificate background images in a RecyclerView. setItems replaces the adapter's own list
 * and redraws every row. Each row loads its image URL through Glide with a center crop and a
 * placeholder. A tap passes that row's BackgroundCertificate to the listener given at
 * construction.
 */
package ru.garnetix.ui.certificates.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ru.garnetix.R
import ru.garnetix.migration.common.BaseViewHolder
import ru.garnetix.model.BackgroundCertificate

/**
 * Shows the template's backgrounds; a tap hands the background to the listener.
 */
class CertificateBackgroundsAdapter(
    private val listener: CertificateItemClickListener
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * The adapter's own copy. Changes to the caller's list reach the rows only through another
     * setItems call.
     */
    private val items = mutableListOf<BackgroundCertificate>()

    fun setItems(items: List<BackgroundCertificate>) {
        this.items.clear()
        this.items.addAll(items)
        // A full rebind, since the new list may differ from the old one in both length and
        // content.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BackgroundViewHolder {
        return BackgroundViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_certificate_background, viewGroup, false)
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.render(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class BackgroundViewHolder(override val containerView: View) : BaseViewHolder(containerView) {

        init {
            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION (-1) while a row is being removed or is not yet
                // laid out, so this check drops such taps instead of indexing out of range.
                if (adapterPosition in 0 until items.size) {
                    listener.onDefaultBackgroundChanged(items[adapterPosition])
                }
            }
        }

        override fun render(pos: Int) {
            val imageView = containerView.findViewById<ImageView>(R.id.iv_background)
            // The placeholder shows until the image has loaded.
            Glide.with(containerView.context)
                .load(items[pos].imageUrl)
                .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.bg_button_price))
                .into(imageView)
        }
    }
}
