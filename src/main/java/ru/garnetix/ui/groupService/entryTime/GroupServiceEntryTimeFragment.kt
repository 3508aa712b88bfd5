package ru.garnetix.ui.groupService.entryTime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.entity.Company
import ru.garnetix.ui.base.BaseMvpFragment

/**
 * The booking-time step of a group service. It is handed GroupServiceFragment's own arguments and
 * reads the same keys.
 */
class GroupServiceEntryTimeFragment : BaseMvpFragment() {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    private var companyId = 0
    private var companyName: String? = null
    private var company: Company? = null
    private var warning: String? = null
    private var serviceId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        companyId = arguments?.getInt("bsID") ?: 0
        companyName = arguments?.getString("company_name")
        company = arguments?.getParcelable("beauty_shop")
        warning = arguments?.getString("message")
        serviceId = arguments?.getString("group_service_id")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return View(inflater.context)
    }
}
