/*
 * Shows the language list and applies the chosen language. The LangAdapter starts from the
 * language stored in Preferences and only tracks the tapped row itself, so nothing is saved until
 * the change_lang_menu item in the activity toolbar is tapped. The selected id is then stored,
 * given to Garnetix.applyAppLang and followed by DateUtil.updateResources, and the hosting
 * activity is finished and relaunched with its own intent.
 */
package ru.garnetix.migration.module.auth.lang

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.preferences.Preferences
import ru.garnetix.util.DateUtil

class ChangeLangFragment : BaseAppFragment(), Toolbar.OnMenuItemClickListener {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this).get(BlankViewModel::class.java) }

    /**
     * Built on first access in onViewCreated, reading the stored language once; because it lives
     * on the fragment, a row picked earlier stays selected if the view is recreated.
     */
    private val langAdapter by lazy { LangAdapter(Preferences.getInstance().appLang) }

    companion object {
        fun newInstance(): Fragment = ChangeLangFragment().apply {
            arguments = bundleOf()
        }
    }

    override fun onResume() {
        super.onResume()
        context.showToolbar()
        context.setCurrentTitle(getString(R.string.app_lang_title))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is not called, so the toolbar menu and its click
        // listener would never be set up.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu goes into the activity toolbar instead of the menu argument, so clicks arrive
        // through onMenuItemClick below.
        context.toolbar.inflateMenu(R.menu.change_lang_menu)
        context.toolbar.setOnMenuItemClickListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_change_lang, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_langs).apply {
            adapter = langAdapter
        }
    }


    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_change_lang -> {
                // The adapter's selection starts as the stored language, so saving without tapping
                // a row stores the same value again.
                changeAppLang(langAdapter.currentLangId)

                DateUtil.updateResources()

                // Restart the activity so the new locale is applied
                val intent = context.intent
                // The intent is read before finish so the relaunched instance starts from the same
                // launch intent.
                context.finish()
                startActivity(intent)
            }
        }
        return true
    }

    private fun changeAppLang(lang: String) {
        Preferences.getInstance().setAppLang(lang)
        Garnetix.applyAppLang(lang)
    }
}
