/*
 * Shows one group service of a company. Arguments built by newInstance are read in onCreate.
 * onViewCreated sets up the tag and worker lists, then either asks the presenter to load the
 * service or redraws the one already held. The presenter reports back through updateView and the
 * progress-bar methods. The loaded service is kept in a field, so the share button and a recreated
 * view reuse it without a new load, while binding references last only from onCreateView to
 * onDestroyView.
 */
package ru.garnetix.ui.groupService.groupServiceItem

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.databinding.FragmentGroupServiceBinding
import ru.garnetix.databinding.MessageLoadingErrorBinding
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.entity.Company
import ru.garnetix.ui.base.BaseMvpFragment
import ru.garnetix.ui.groupService.adapter.GroupServiceTagAdapter
import ru.garnetix.ui.groupService.adapter.GroupServiceWorkerAdapter
import ru.garnetix.ui.groupService.entryTime.GroupServiceEntryTimeFragment
import ru.garnetix.ui.groupService.model.GroupService
import ru.garnetix.util.GarnetixUtils

class GroupServiceFragment : BaseMvpFragment(), GroupServiceMvpView {

    /**
     * Attached in onCreate and detached in onDestroy, so it outlives each view created in between.
     */
    private var presenter: GroupServiceMvpPresenter<GroupServiceMvpView>? = null
    private var binding: FragmentGroupServiceBinding? = null
    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    /**
     * Set only by updateView and null until the first load, so its presence decides in
     * onViewCreated whether a load is needed.
     */
    private var groupService: GroupService? = null
    private var companyId = 0
    private var companyName: String? = null
    private var serviceId: String? = null
    private var warning: String? = null
    private var company: Company? = null
    private var messageLoadingErrorBinding: MessageLoadingErrorBinding? = null
    private val tagAdapter by lazy { GroupServiceTagAdapter() }
    private val workerAdapter by lazy { GroupServiceWorkerAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarEnabled = false
        presenter = GroupServicePresenter()
        presenter?.onAttach(this)
        // Keys must match those written in newInstance; a missing bsID gives 0.
        companyId = arguments?.getInt("bsID") ?: 0
        companyName = arguments?.getString("company_name")
        company = arguments?.getParcelable("beauty_shop")
        warning = arguments?.getString("message")
        serviceId = arguments?.getString("group_service_id")
    }

    override fun onResume() {
        super.onResume()
        context.hideToolbar()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGroupServiceBinding.inflate(inflater, container, false)
        messageLoadingErrorBinding = binding?.messageLoadingError
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.tags?.layoutManager = FlexboxLayoutManager(context).apply {
            flexWrap = FlexWrap.WRAP
            flexDirection = FlexDirection.ROW
            alignItems = AlignItems.STRETCH
        }
        binding?.tags?.adapter = tagAdapter
        binding?.rvWorkers?.adapter = workerAdapter
        binding?.btnRecord?.background =
            GarnetixUtils.createBackground(Garnetix.getClr(R.color.theme_accent_2), 80, 0)
        // The blur, specialists title and record button stay hidden until updateView shows them.
        binding?.blur?.visibility = View.GONE
        binding?.tvSpecialistsTitle?.visibility = View.GONE
        binding?.btnRecord?.visibility = View.GONE
        // The company's own resources title is used when present, otherwise the generic workers
        // string.
        binding?.tvSpecialistsTitle?.text = company?.titles?.resources ?: Garnetix.getStr(R.string.workers)

        setListeners()

        if (groupService == null) {
            // A null service id is sent as 0; a non-null id is parsed with toInt, so it must hold
            // a decimal integer.
            presenter?.init(companyId, serviceId?.toInt() ?: 0)
        } else {
            updateView(groupService!!)
        }
    }

    private fun setListeners() {
        binding?.btnBack?.setOnClickListener { getParent().popBackStack() }
        binding?.icShare?.setOnClickListener {
            // Nothing is shared until the service has loaded.
            val service = groupService ?: return@setOnClickListener
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(
                    Intent.EXTRA_TEXT,
                    Garnetix.getStr(
                        R.string.share_service_text,
                        service.name,
                        companyName,
                        service.url
                    )
                )
                type = "text/plain"
            }
            val shareIntent = Intent.createChooser(sendIntent, resources.getText(R.string.share))
            startActivity(shareIntent)
        }

        // The entry-time screen gets this fragment's own arguments bundle, so it sees the same
        // company and service id keys.
        val entryTimeFragment = GroupServiceEntryTimeFragment()
        entryTimeFragment.arguments = arguments

        binding?.btnRecord?.setOnClickListener {
            // The entry-time screen replaces this one only when GarnetixUtils.checkAuth returns
            // true.
            if (GarnetixUtils.checkAuth(childFragmentManager)) {
                getParent().replaceFragment(entryTimeFragment)
            }
        }
        binding?.btnReadMore?.setOnClickListener {
            binding?.shadow?.visibility = View.GONE
            binding?.btnReadMore?.visibility = View.GONE
            // Lifting the line limit shows the full description, and the shadow and button are
            // hidden for good.
            binding?.tvDesc?.maxLines = Int.MAX_VALUE
        }
    }

    /**
     * Stores the service before filling the views, so a later share or view recreation can use it.
     * It must run while the view exists, since the image view is force-unwrapped.
     */
    override fun updateView(groupService: GroupService) {
        binding?.tvSpecialistsTitle?.visibility = View.VISIBLE
        this.groupService = groupService
        // A disabled service hides the record button, so no booking can start from here.
        binding?.btnRecord?.visibility = if (groupService.disable) View.GONE else View.VISIBLE
        Glide.with(context)
            .applyDefaultRequestOptions(RequestOptions.noTransformation())
            .load(groupService.image)
            .into(binding?.image!!)
        binding?.blur?.visibility = View.VISIBLE
        binding?.tvTitle?.text = groupService.name
        // With costFloating true, cost 500 and abbr "₽", the text is the from_ot string, then "
        // 500 ₽". With costFloating false, it is "500 ₽".
        binding?.tvPrice?.text = ("${if (groupService.costFloating) Garnetix.getStr(R.string.from_ot) + " ${groupService.cost}" else groupService.cost}" +
                " ${groupService.currency.abbr}")

        tagAdapter.setAll(groupService.tags)

        binding?.tvDesc?.text = groupService.description
        workerAdapter.setAll(groupService.workers)

        // кнопка читать далее
        binding?.tvDesc?.postDelayed({
            // The 50 ms delay lets the TextView lay out the new text first. If its layout is still
            // null, the button and shadow keep their current visibility. Otherwise, an ellipsis on
            // the last laid-out line means the text was cut, so both are shown.
            val isEllipsized = binding?.tvDesc?.layout?.let {
                val lines = it.lineCount
                if (lines > 0) it.getEllipsisCount(lines - 1) > 0 else false
            } ?: return@postDelayed

            binding?.btnReadMore?.visibility =
                if (isEllipsized) View.VISIBLE else View.GONE
            binding?.shadow?.visibility =
                if (isEllipsized) View.VISIBLE else View.GONE
        }, 50)
    }

    override fun showProgressBar() {
        messageLoadingErrorBinding?.progressBar?.visibility =View.VISIBLE
    }

    override fun hideProgressBar() {
        messageLoadingErrorBinding?.progressBar?.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDetach()
    }

    override fun onDestroyView() {
        // Dropping the bindings keeps no references to the destroyed view, while groupService
        // stays for the next onViewCreated.
        binding = null
        messageLoadingErrorBinding = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(company: Company?, id: String?): GroupServiceFragment {
            // A null company gives bsID 0 and null company, name and message entries, so the
            // screen depends on the service id alone.
            val args = bundleOf(
                "bsID" to (company?.id ?: 0),
                "beauty_shop" to company,
                "group_service_id" to id,
                "company_name" to company?.companyName,
                "message" to company?.warning
            )
            val fragment = GroupServiceFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
