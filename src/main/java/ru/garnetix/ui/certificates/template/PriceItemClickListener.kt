package ru.garnetix.ui.certificates.template

import ru.garnetix.model.TemplatePrice

/**
 * Called by CertificateTemplatePricesAdapter with the price the user just tapped and marked.
 */
interface PriceItemClickListener {
    fun onPriceChanged(item: TemplatePrice)
}
