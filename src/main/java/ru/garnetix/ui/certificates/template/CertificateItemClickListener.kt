package ru.garnetix.ui.certificates.template

import ru.garnetix.model.BackgroundCertificate

/**
 * Called by CertificateBackgroundsAdapter with the background of the tapped row.
 */
interface CertificateItemClickListener {
    fun onDefaultBackgroundChanged(item: BackgroundCertificate)
}
