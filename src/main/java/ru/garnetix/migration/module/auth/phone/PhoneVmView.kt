package ru.garnetix.migration.module.auth.phone

import ru.garnetix.migration.common.core.BaseView
import ru.garnetix.migration.entity.MobileCode

/**
 * What PhoneViewModel asks of the phone screen.
 */
interface PhoneVmView : BaseView {

    fun updateView(codes: List<MobileCode>)

    fun showDialog(phone: String)

    fun showConfirmFragment(phone: String, code: String?)
}
