package ru.garnetix.ui.certificates.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.garnetix.R
import ru.garnetix.migration.common.BaseViewHolder
import ru.garnetix.model.TemplatePrice

/**
 * Shows the template's fixed prices as "uIPrice abbr" and marks the chosen one; a tap marks the
 * price and hands it to the listener.
 */
class CertificateTemplatePricesAdapter(
    private val listener: PriceItemClickListener
) : RecyclerView.Adapter<BaseViewHolder>() {

    private val items = mutableListOf<TemplatePrice>()

    private var currencyAbbr: String? = null

    private var selectedPosition = 0

    /**
     * isChanged is true after a fresh load: the first price becomes the chosen one. Otherwise the
     * chosen price stays as it was.
     */
    fun setItems(items: List<TemplatePrice>?, isChanged: Boolean, currencyAbbr: String?) {
        this.items.clear()
        items?.let { this.items.addAll(it) }
        this.currencyAbbr = currencyAbbr
        if (isChanged) {
            selectedPosition = 0
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PriceViewHolder {
        return PriceViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_certificate_price, viewGroup, false)
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.render(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class PriceViewHolder(override val containerView: View) : BaseViewHolder(containerView) {

        init {
            itemView.setOnClickListener {
                if (adapterPosition in 0 until items.size) {
                    selectedPosition = adapterPosition
                    // Rebinds everything, because the price marked before must lose its mark.
                    notifyDataSetChanged()
                    listener.onPriceChanged(items[selectedPosition])
                }
            }
        }

        override fun render(pos: Int) {
            containerView.findViewById<TextView>(R.id.tv_template_price).text =
                "${items[pos].uIPrice} $currencyAbbr"
            containerView.isSelected = pos == selectedPosition
        }
    }
}
