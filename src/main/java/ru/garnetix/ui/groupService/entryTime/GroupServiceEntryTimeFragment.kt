/*
 * The booking-time step of a group service, with no content yet. It draws only an empty View and
 * takes a BlankViewModel from ViewModelProvider, created lazily on first access.
 */
package ru.garnetix.ui.groupService.entryTime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.ui.base.BaseMvpFragment

/**
 * The booking-time step of a group service, opened with GroupServiceFragment's own arguments.
 */
class GroupServiceEntryTimeFragment : BaseMvpFragment() {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return View(inflater.context)
    }
}
