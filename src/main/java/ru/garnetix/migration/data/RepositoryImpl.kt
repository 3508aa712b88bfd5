package ru.garnetix.migration.data

import io.reactivex.Observable
import io.reactivex.Single
import ru.garnetix.Garnetix
import ru.garnetix.entity.GetCertificateTemplateResponse
import ru.garnetix.migration.data.network.GarnetixService
import ru.garnetix.migration.data.network.RetrofitManager
import ru.garnetix.migration.entity.MobileCode
import ru.garnetix.migration.entity.retrofit.request.CatalogRequest
import ru.garnetix.migration.entity.retrofit.response.AppVersionResponse
import ru.garnetix.migration.entity.retrofit.response.CatalogResponse
import ru.garnetix.migration.entity.retrofit.response.ErrorResponse
import ru.garnetix.migration.entity.retrofit.response.LoginTypesResponse
import ru.garnetix.migration.entity.retrofit.response.MobileCodeResponse
import ru.garnetix.migration.entity.retrofit.response.SocialAuthResponse
import ru.garnetix.migration.entity.retrofit.response.SuccessResponse
import ru.garnetix.ui.groupService.model.GroupServiceResponse

/**
 * The one entry point to the backend. Each call is handed to GarnetixService as it is.
 */
class RepositoryImpl private constructor() {

    private val service: GarnetixService
        get() = RetrofitManager.service

    /**
     * Country codes loaded last, kept for the phone screens. Empty until they are loaded.
     */
    var mobileCodes: List<MobileCode> = emptyList()

    fun getLoginTypes(country: String, source: String, version: String, app: String): Single<LoginTypesResponse> =
            service.getLoginTypes(country, source, version, app)

    fun addSocialTokenApiCall(network: String, token: String, flag: String): Single<SocialAuthResponse> =
            service.addSocialTokenApiCall(network, token, flag)

    fun apiGetSession(): Single<SuccessResponse> = service.apiGetSession()

    /**
     * The catalog of the brand this build is set to; an empty brand for the usual app.
     */
    fun apiLoadCatalog(request: CatalogRequest): Single<CatalogResponse> =
            service.apiLoadCatalog(request, Garnetix.brand())

    fun doAppInForegroundApiCall(): Single<ErrorResponse> = service.doAppInForegroundApiCall()

    fun doSendDeviceTokenApiCall(url: String, params: Map<String, String>): Single<SuccessResponse> =
            service.doSendDeviceTokenApiCall(url, params)

    fun getMobileCodeApiCall(): Observable<MobileCodeResponse> = service.getMobileCodeApiCall()

    fun checkRegistration(phone: String): Single<SuccessResponse> = service.checkRegistration(phone)

    fun getGroupServiceItem(companyId: Int, serviceId: Int): Single<GroupServiceResponse> =
            service.getGroupServiceItem(companyId, serviceId)

    fun getCertificateTemplate(companyId: Int, templateId: Int): Single<GetCertificateTemplateResponse> =
            service.getCertificateTemplate(companyId, templateId)

    /**
     * Sent with the same source and app as the other calls of this app; a brand build asks for its
     * brand's version, as the catalog is asked for its brand's companies.
     */
    fun getLatestVersion(): Single<AppVersionResponse> =
            service.getLatestVersion("android", if (Garnetix.isBrand()) Garnetix.brand() else "garnetix.stylagin")

    companion object {
        private val repository = RepositoryImpl()

        @JvmStatic
        fun getInstance(): RepositoryImpl = repository
    }
}
