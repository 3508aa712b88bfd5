package ru.garnetix.migration.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A holder that draws the item at a position itself.
 */
abstract class BaseViewHolder(open val containerView: View) : RecyclerView.ViewHolder(containerView) {

    abstract fun render(pos: Int)
}
