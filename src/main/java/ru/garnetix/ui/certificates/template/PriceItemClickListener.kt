package ru.garnetix.ui.certificates.template

import ru.garnetix.model.TemplatePrice

interface PriceItemClickListener {
    fun onDefaultBackgroundChanged(item: TemplatePrice)
}
