/*
 * Shows a certificate template for one company and lets the user pick a denomination and
 * background before moving on to choosing a recipient. In onCreate the presenter is attached and
 * asked for the template. setTemplateData stores it and sets isChanged, and showContent fills the
 * views once a template is held; onResume calls showContent again. A price type of 1 shows a list
 * of fixed prices, and any other type shows a free input field that the TextWatcher checks against
 * the chosen price's range. continueEvent reads the chosen price and the input text and opens the
 * recipient screen, blocking type 2 until isValidPrice is true.
 */
package ru.garnetix.ui.certificates.template

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.Locale

import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.entity.Company
import ru.garnetix.model.BackgroundCertificate
import ru.garnetix.model.CertificateTemplateForm
import ru.garnetix.model.TemplatePrice
import ru.garnetix.ui.base.BaseMvpFragment
import ru.garnetix.ui.certificates.chooseRecipient.ChooseRecipientFragment
import ru.garnetix.util.GarnetixUtils

class CertificateTemplateFragment : BaseMvpFragment(),
        Toolbar.OnMenuItemClickListener, CertificateTemplateMvpView {

    /**
     * Lazy so the adapter is built on first use; tapping a background loads that image into the
     * preview card.
     */
    private val certificateBackgroundsAdapter: CertificateBackgroundsAdapter by lazy {
        CertificateBackgroundsAdapter(object : CertificateItemClickListener {
            override fun onDefaultBackgroundChanged(item: BackgroundCertificate) {
                setBackgroundCertificate(item.imageUrl)
            }
        })
    }

    /**
     * Picking a price stores it in templatePrice, shows its label with the company currency, and
     * writes priceFrom to the template as a whole number string, e.g. 1500.0 gives "1500".
     */
    private val certificateTemplatePricesAdapter: CertificateTemplatePricesAdapter by lazy {
        CertificateTemplatePricesAdapter(object : PriceItemClickListener {
            override fun onPriceChanged(item: TemplatePrice) {
                templatePrice = item
                requireView().findViewById<TextView>(R.id.tv_price).text =
                    "${templatePrice?.uIPrice} ${company?.currency?.abbr}"
                certificateTemplate?.price = templatePrice?.priceFrom?.toInt().toString()
            }
        })
    }

    private var company: Company? = null

    /**
     * Stays 0 when the argument is missing, and 0 is then sent to the presenter.
     */
    private var certificateId = 0

    private var templatePrice: TemplatePrice? = null

    private var fragmentView: View? = null

    /**
     * Stays null until setTemplateData runs; showContent and onResume do nothing with the content
     * while it is null.
     */
    private var certificateTemplate: CertificateTemplateForm? = null

    /**
     * Set only for price type 2, to the template's own price label; the price text falls back to
     * it while the typed amount is out of range.
     */
    private var pricePicked: String? = null

    /**
     * True from setTemplateData until the next onPause, so only the first showContent after
     * loading resets templatePrice to the first price; later resumes keep the user's pick.
     */
    private var isChanged = false

    /**
     * Set only by the TextWatcher; continueEvent reads it only when the price type is 2.
     */
    private var isValidPrice = false

    override val viewModel: BlankViewModel by lazy {
        ViewModelProvider(this).get(BlankViewModel::class.java)
    }

    private lateinit var presenter: CertificateTemplateMvpPresenter<CertificateTemplateMvpView>


    /**
     * The argument keys written here must match the ones onCreate reads back.
     */
    companion object {
        @JvmStatic
        fun newInstance(
                company: Company?,
                itemId: Int
        ): CertificateTemplateFragment {
            val args = Bundle().apply {
                putParcelable("beauty_shop", company)
                putInt("certificate_id", itemId)
            }
            return CertificateTemplateFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        arguments?.apply {
            company = getParcelable("beauty_shop")
            certificateId = getInt("certificate_id", 0)
        }
        // The presenter is attached here and detached in onDestroy, so it lives for the whole
        // fragment lifecycle, not just the view's.
        presenter = CertificateTemplatePresenter()
        presenter.onAttach(this)
        // Asks for the template only when none is held; a null company sends id 0.
        if (certificateTemplate == null) {
            presenter.getTemplate(company?.id ?: 0, certificateId)
        }
    }

    override fun onResume() {
        super.onResume()
        // showContent needs templatePrice as well, so nothing is drawn while no price is chosen.
        if (certificateTemplate != null) {
            showContent()
            val imageUrl = certificateTemplate?.backgrounds?.default?.imageUrl
            setBackgroundCertificate(imageUrl)
        }
        context.setCurrentTitle(R.string.title_denomination)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        fragmentView =
            inflater.inflate(R.layout.fragment_certificate_template, container, false)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_certificates_background)?.adapter =
            certificateBackgroundsAdapter
        setListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        context.toolbar.setOnMenuItemClickListener(this)
        inflater.inflate(R.menu.continue_menu, menu)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Without authorization the tap is ignored; the handler returns false either way.
        if (!GarnetixUtils.checkAuth(childFragmentManager)) return false
        continueEvent()
        return false
    }

    private fun setListeners() {
        requireView().findViewById<Button>(R.id.btn_continue).setOnClickListener {
            if (!GarnetixUtils.checkAuth(
                            childFragmentManager
                    )
            ) return@setOnClickListener
            continueEvent()
        }

        // While the price field has focus, the window is set not to resize or pan for the
        // keyboard.
        requireView().findViewById<EditText>(R.id.tv_input_price).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                lifecycleActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            }
        }

        requireView().findViewById<EditText>(R.id.tv_input_price)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {
                    }

                    override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {
                    }

                    // Example with priceFrom 1000, maxPrice 5000, discountAbsolute 200: typing
                    // "3000" shows "2800" and sets the template price; typing "500" puts
                    // pricePicked back and shows the warning.
                    override fun afterTextChanged(currentPrice: Editable?) {
                        // An empty field, or no price chosen yet, hides the discount label and
                        // clears isValidPrice.
                        if (templatePrice == null || currentPrice.toString() == "") {
                            requireView().findViewById<TextView>(R.id.tv_price_discount)
                                .visibility = View.INVISIBLE
                            isValidPrice = false
                            return
                        }
                        requireView().findViewById<TextView>(R.id.tv_price_discount).visibility =
                            View.VISIBLE

                        //cost valid
                        if (currentPrice.toString().toDouble() >= templatePrice!!.priceFrom &&
                                currentPrice.toString().toDouble() <= templatePrice!!.maxPrice
                        ) {
                            requireView().findViewById<TextView>(R.id.tv_price_discount).text =
                                (
                                        currentPrice.toString().toInt()
                                                -
                                                templatePrice!!.discountAbsolute.toInt()
                                        ).toString()
                            certificateTemplate?.setPrice(currentPrice.toString())
                            requireView().findViewById<TextView>(R.id.tv_price).text =
                                certificateTemplate?.uIPrice.toString()
                            isValidPrice = true
                            return
                        }
                        //cost not valid
                        requireView().findViewById<TextView>(R.id.tv_price).text =
                            pricePicked.toString()
                        requireView().findViewById<TextView>(R.id.tv_price_discount).setText(R.string.text_certificate_template_warning_input)
                        isValidPrice = false
                    }
                })
    }



    private fun continueEvent() {
        // Only free-input templates are gated here; fixed-price templates always go through.
        if (certificateTemplate?.priceType == 2 && !isValidPrice) {
            Garnetix.showToast(R.string.title_denomination_attention)
            return
        }
        // Both modes pass the raw input text, even with a fixed price when the input card is
        // hidden, along with the chosen price's id and discounted price.
        getParent().replaceFragment(
            ChooseRecipientFragment.newInstance(
                company,
                certificateTemplate,
                templatePrice?.id,
                requireView().findViewById<EditText>(R.id.tv_input_price).text.toString(),
                templatePrice?.priceWithDiscount
            )
        )
    }

    /**
     * Loads the URL center-cropped, with a placeholder shown while it loads, and then refills the
     * background list from the template, or an empty list if there is no template.
     */
    override fun setBackgroundCertificate(url: String?) {
        val requestOptions: RequestOptions = RequestOptions()
                .apply(RequestOptions.centerCropTransform())
                .placeholder(R.drawable.bg_button_price)
        requireView().findViewById<ImageView>(R.id.iv_certificate_background)
            ?.let { imageView ->
                Glide.with(requireContext())
                        .load(url)
                        .apply(requestOptions)
                        .into(imageView)
            }

        certificateBackgroundsAdapter.setItems(certificateTemplate?.backgrounds?.list ?: arrayListOf())
    }

    /**
     * Both branches differ only in the flag, which passes isChanged through to the adapter; the
     * adapter is then attached to the list.
     */
    private fun initPricesList() {
        if (isChanged) {
            certificateTemplatePricesAdapter.setItems(
                certificateTemplate?.getPrices(),
                true,
                certificateTemplate?.currency?.abbr
            )
        } else {
            certificateTemplatePricesAdapter.setItems(
                certificateTemplate?.getPrices(),
                false,
                certificateTemplate?.currency?.abbr
            )
        }
        requireView().findViewById<RecyclerView>(R.id.rv_denomination_list)?.adapter =
            certificateTemplatePricesAdapter
    }

    override fun showContent() {
        // Right after loading, the first price becomes the current one; an empty or missing list
        // leaves templatePrice as it was.
        if (isChanged) {
            if (!certificateTemplate?.getPrices().isNullOrEmpty()) {
                templatePrice = certificateTemplate?.prices?.get(0)
            }
        }
        // Both must be present, so a template without prices shows none of these fields.
        if (certificateTemplate != null && templatePrice != null) {
            requireView().findViewById<TextView>(R.id.tv_title_used_for)?.apply {
                text =
                    Garnetix.getStr(R.string.text_certificate_template_used_for) + " " + certificateTemplate?.uIUsedFor?.lowercase(Locale.getDefault())
            }
            requireView().findViewById<TextView>(R.id.tv_time_period)?.apply {
                text = certificateTemplate?.uIDateTo
            }
            // Type 1 hides the input card and shows the price list; any other type does the
            // reverse and shows the currency next to the input.
            if (certificateTemplate?.priceType == 1) {
                requireView().findViewById<TextView>(R.id.tv_price)?.apply {
                    text = "${templatePrice?.uIPrice} ${company?.currency?.abbr}"
                }
                // Keeps the template's price in step with the shown price, as onPriceChanged does
                // for later picks.
                certificateTemplate?.price = templatePrice?.priceFrom?.toInt().toString()
                requireView().findViewById<CardView>(R.id.cv_input_denomination)?.visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_denomination_list)?.visibility =
                    View.VISIBLE
                initPricesList()
            } else {
                requireView().findViewById<TextView>(R.id.tv_price)?.apply {
                    text = certificateTemplate?.uIPrice.toString()
                }
                requireView().findViewById<CardView>(R.id.cv_input_denomination)?.visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_denomination_list)?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.iv_currency)?.text =
                    certificateTemplate?.currency?.abbr
            }
            requireView().findViewById<EditText>(R.id.tv_input_price)
                .apply { hint = certificateTemplate?.uIPrice }
            // The same showText() result controls the visibility of five views: the usage title,
            // template title, price, time period and ivDark.
            requireView().findViewById<View>(R.id.tv_title_used_for).visibility =
                if (certificateTemplate?.showText() == true) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.tv_title_template).visibility =
                if (certificateTemplate?.showText() == true) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.tv_price).visibility =
                if (certificateTemplate?.showText() == true) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.tv_time_period).visibility =
                if (certificateTemplate?.showText() == true) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.ivDark).visibility =
                if (certificateTemplate?.showText() == true) View.VISIBLE else View.GONE
        }
    }

    override fun setTemplateData(template: CertificateTemplateForm) {
        // Replaces the template's currency with the company's, so every currency label on this
        // screen comes from the company.
        template.currency = company?.currency
        certificateTemplate = template
        // The `!!` cannot fail because the field was assigned just above.
        if (certificateTemplate!!.priceType == 2) {
            pricePicked = certificateTemplate?.uIPrice.toString()
        }
        isChanged = true
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag here keeps onResume from resetting the price the user already chose.
        isChanged = false
        hideKeyboard()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideKeyboard()
        // Pairs with onAttach in onCreate.
        presenter.onDetach()
    }
}
