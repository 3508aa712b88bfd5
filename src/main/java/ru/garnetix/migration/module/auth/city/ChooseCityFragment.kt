package ru.garnetix.migration.module.auth.city

import androidx.fragment.app.Fragment

/**
 * The city choice screen. NoCityDialog offers its write button only under this parent.
 */
class ChooseCityFragment : Fragment()
