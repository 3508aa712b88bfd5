/*
 * Declares the Retrofit HTTP API used by the data layer. Each method maps one endpoint, and
 * relative paths are resolved against the Retrofit base URL. Every call returns an RxJava Single
 * or Observable, so nothing is sent until a caller subscribes, and the caller picks the threads.
 * @FormUrlEncoded methods send their @Field or @FieldMap arguments as a form body, while @Query
 * and @QueryMap arguments go into the URL. Methods taking @Url ignore any annotation path and call
 * the full address the caller passes.
 */
package ru.garnetix.migration.data.network

import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url
import ru.garnetix.entity.CertificateResultPaymentResponse
import ru.garnetix.entity.CompanyInfoResponse
import ru.garnetix.entity.GetCertificatePaymentResponse
import ru.garnetix.entity.GetCertificateTemplateResponse
import ru.garnetix.entity.GetCertificatesResponse
import ru.garnetix.entity.GetCertificatesTemplatesResponse
import ru.garnetix.entity.OperationResponse
import ru.garnetix.entity.UserBalanceResponse
import ru.garnetix.entity.UserBonusesResponse
import ru.garnetix.entity.UserDiscountResponse
import ru.garnetix.migration.entity.retrofit.request.CatalogRequest
import ru.garnetix.migration.entity.retrofit.response.AppVersionResponse
import ru.garnetix.migration.entity.retrofit.response.CatalogResponse
import ru.garnetix.migration.entity.retrofit.response.ErrorResponse
import ru.garnetix.migration.entity.retrofit.response.LoginTypesResponse
import ru.garnetix.migration.entity.retrofit.response.MobileCodeResponse
import ru.garnetix.migration.entity.retrofit.response.ServicesResponse
import ru.garnetix.migration.entity.retrofit.response.SocialAuthResponse
import ru.garnetix.migration.entity.retrofit.response.SuccessResponse
import ru.garnetix.migration.entity.retrofit.response.UserInfoResponse
import ru.garnetix.ui.groupService.model.BookingsResponse
import ru.garnetix.ui.groupService.model.ConfirmBookingResponse
import ru.garnetix.ui.groupService.model.GroupServiceResponse
import ru.garnetix.ui.groupService.model.GroupServicesResponse
import ru.garnetix.ui.groupService.model.PlaceListResponse

interface GarnetixService {

    /**
     * These four user endpoints take no argument naming the user, so the user must be identified
     * by something other than these parameters.
     */
    @GET("user/info/")
    fun getUserInfoApiCall(): Single<UserInfoResponse>

    @GET(value = "user/bonuses/")
    fun getUserBonusesApiCall(): Single<UserBonusesResponse>

    @GET(value = "user/discount/")
    fun getUserDiscountsApiCall(): Single<UserDiscountResponse>

    @GET(value = "user/balance/")
    fun getUserBalanceApiCall(): Single<UserBalanceResponse>

    /**
     * Every params entry becomes one query parameter, and an empty map adds none; both operation
     * histories are read into the same OperationResponse type.
     */
    @GET(value = "user/bonus_operations/")
    fun getBonusOperationsApiCall(@QueryMap params: Map<String, String>): Single<OperationResponse>

    @GET(value = "user/balance_operations/")
    fun getBalanceOperationsApiCall(@QueryMap params: Map<String, String>): Single<OperationResponse>

    /**
     * Unlike most neighbours this returns an Observable rather than a Single.
     */
    @GET(value = "country/list/")
    fun getMobileCodeApiCall(): Observable<MobileCodeResponse>

    /**
     * The whole address comes from url, and company_id is posted as a form field rather than a
     * query parameter.
     */
    @FormUrlEncoded
    @POST
    fun getCompanyInfoApiCall(@Url url: String, @Field("company_id") id: String): Single<CompanyInfoResponse>

    /**
     * Both app-state calls are plain GETs whose body is read as ErrorResponse.
     */
    @GET("app/active/")
    fun doAppInForegroundApiCall(): Single<ErrorResponse>

    @GET("app/background/")
    fun doAppInBackgroundApiCall(): Single<ErrorResponse>


    /**
     * All four query values are required non-null strings and are sent exactly as given.
     */
    @GET("auth/types/")
    fun getLoginTypes(@Query("country") country: String, @Query("source") source: String, @Query("version") version: String, @Query("app") app: String): Single<LoginTypesResponse>

    /**
     * network, token and flag travel as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("auth/social/")
    fun addSocialTokenApiCall(@Field("network") network: String, @Field("token") token: String, @Field("flag") flag: String): Single<SocialAuthResponse>

    /**
     * Only the phone number is sent, and the answer comes back in a SuccessResponse.
     */
    @FormUrlEncoded
    @POST("auth/check/")
    fun checkRegistration(@Field("phone") phone: String): Single<SuccessResponse>

    @GET("user/session/")
    fun apiGetSession(): Single<SuccessResponse>

    /**
     * The caller supplies the full endpoint through url. Every params entry becomes one form field.
     */
    @FormUrlEncoded
    @POST
    fun doSendDeviceTokenApiCall(@Url url: String, @FieldMap params: Map<String, String>): Single<SuccessResponse>

    /**
     * The request goes as a JSON body; brand is empty for the usual app.
     */
    @POST("catalog/")
    fun apiLoadCatalog(@Body request: CatalogRequest, @Query("brand") brand: String): Single<CatalogResponse>

    @GET("app/version/")
    fun getLatestVersion(@Query("source") source: String, @Query("app") app: String): Single<AppVersionResponse>

    /**
     * Both hide calls change state through GET; apiHideEntry sends the entry id as the id query
     * parameter.
     */
    @GET("record/hide_all")
    fun apiHideAllEntries(): Single<SuccessResponse>

    @GET("booking/hide")
    fun apiHideEntry(@Query("id") aEntryId: Long): Single<SuccessResponse>


    /**
     * The company and service ids go into the query string as integers.
     */
    @GET("groupbooking/service_item/")
    fun getGroupServiceItem(@Query("company") companyId: Int, @Query("service") service: Int): Single<GroupServiceResponse>

    /**
     * Like getPlaceList, these list calls take their full address from url, so any query must
     * already be part of it.
     */
    @GET
    fun getGroupServiceList(@Url url: String): Single<GroupServicesResponse>

    @GET
    fun getGroupBookingList(@Url url: String): Single<BookingsResponse>

    /**
     * Each bookings entry becomes one form field, with its Int value written as text.
     */
    @FormUrlEncoded
    @POST
    fun confirmGroupBooking(@Url url: String, @FieldMap bookings: Map<String, Int>): Single<ConfirmBookingResponse>

    /**
     * Callers that omit app send the default value in the form.
     */
    @FormUrlEncoded
    @POST("certificate/catalog/")
    fun getCertificates(@Field("city_id") cityId: Int, @Field("app") app: String = "garnetix.stylagin"): Single<GetCertificatesResponse>

    @GET("certificate/template/")
    fun getCertificateTemplate(@Query("company") companyId: Int, @Query("template_id") templateId: Int): Single<GetCertificateTemplateResponse>

    @GET("certificate/templates/")
    fun getCertificateTemplates(@Query("company") companyId:Int): Single<GetCertificatesTemplatesResponse>

    /**
     * With encoded = true Retrofit inserts keys and values as they are, so callers must
     * percent-encode them first.
     */
    @GET("certificate/prepare/")
    fun getUrlPayment(@QueryMap(encoded = true) parameters: Map<String, String>): Single<GetCertificatePaymentResponse>

    /**
     * The certificate id is sent as a string query parameter, and the result arrives as an
     * Observable.
     */
    @GET("certificate/check/")
    fun getResultPaymentCertificate(@Query("certificate") certificateId:String): Observable<CertificateResultPaymentResponse>

    @GET
    fun getPlaceList(@Url url: String): Single<PlaceListResponse>

    /**
     * id fills the {id} path segment; share and master default to 0 when left out, and that 0 is
     * still sent.
     */
    @GET("company/services/{id}/")
    fun apiLoadServices(
        @Path("id") id: Int,
        @Query("share") discountId: Int = 0,
        @Query("master") workerId: Int = 0
    ): Single<ServicesResponse>
}
