package ru.garnetix.migration.data.network

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.garnetix.migration.data.Api
import ru.garnetix.migration.data.network.deserializer.CompanyDeserializer
import ru.garnetix.migration.entity.Company
import ru.garnetix.preferences.Preferences

object RetrofitManager {

    /**
     * Companies are always read through CompanyDeserializer, also inside responses.
     */
    val gson: Gson = GsonBuilder()
            .registerTypeAdapter(Company::class.java, CompanyDeserializer())
            .create()

    /**
     * Built on first use against the server setting of that moment.
     */
    val service: GarnetixService by lazy {
        Retrofit.Builder()
                .baseUrl(Api.getMain())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(GarnetixService::class.java)
    }

    /**
     * The client of every call, Retrofit's and OkHttpQuery's: a signed-in user's token goes with
     * each one as the user_token query parameter.
     */
    @JvmStatic
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request()
                    val token = Preferences.getInstance().token
                    if (TextUtils.isEmpty(token)) {
                        chain.proceed(request)
                    } else {
                        val url = request.url().newBuilder()
                                .addQueryParameter("user_token", token)
                                .build()
                        chain.proceed(request.newBuilder().url(url).build())
                    }
                }
                .build()
    }
}
