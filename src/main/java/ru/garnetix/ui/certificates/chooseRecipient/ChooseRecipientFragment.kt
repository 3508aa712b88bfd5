/*
 * Is the recipient step of buying a certificate and holds no logic of its own. newInstance packs
 * the company, template, price id, price text and discounted price into the arguments Bundle under
 * fixed keys. The fragment draws only an empty View and takes a BlankViewModel from
 * ViewModelProvider.
 */
package ru.garnetix.ui.certificates.chooseRecipient

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider

import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.entity.Company
import ru.garnetix.model.CertificateTemplateForm
import ru.garnetix.ui.base.BaseMvpFragment

/**
 * The recipient step of buying a certificate. It keeps what the template screen hands it in its
 * arguments.
 */
class ChooseRecipientFragment : BaseMvpFragment() {

    /**
     * Lazy, so the ViewModelProvider lookup runs on first access, not at construction.
     */
    override val viewModel: BlankViewModel by lazy {
        ViewModelProvider(this).get(BlankViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return View(inflater.context)
    }

    companion object {
        @JvmStatic
        fun newInstance(
                company: Company?,
                template: CertificateTemplateForm?,
                priceId: Int?,
                price: String,
                priceWithDiscount: Double?
        ): ChooseRecipientFragment {
            return ChooseRecipientFragment().apply {
                // Readers must use these same keys. Null values are stored as null entries.
                // bundleOf throws IllegalArgumentException if Company or CertificateTemplateForm
                // is not a type a Bundle can hold.
                arguments = bundleOf(
                    "beauty_shop" to company,
                    "template" to template,
                    "price_id" to priceId,
                    "price" to price,
                    "price_with_discount" to priceWithDiscount
                )
            }
        }
    }
}
