/*
 * Call onAttach before init, which loads a service, then onDetach.
 */
package ru.garnetix.ui.groupService.groupServiceItem

interface GroupServiceMvpPresenter<V : GroupServiceMvpView> {

    fun onAttach(view: V)

    fun init(companyId: Int, serviceId: Int)

    fun onDetach()
}
