/*
 * Registers the app's shared objects with Koin so they are created on first request and reused.
 * Network calls take one path: the user-agent, OAuth and logging interceptors feed one
 * OkHttpClient, which Retrofit pairs with Settings' current API address and the lenient Gson to
 * build ServerAPI. Koin fills each get() by the parameter type it is passed to, so a constructor's
 * parameter order decides which registration it receives. Nothing is built until something asks
 * for it.
 */
package com.ixvoto.nestforms.app.modules

import android.location.Geocoder
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ixvoto.nestforms.infrastructure.application.model.BaseApplication
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.fcm.NotificationResolver
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitCommExt
import com.ixvoto.nestforms.infrastructure.server.retrofit.ServerAPI
import com.ixvoto.nestforms.infrastructure.server.retrofit.interceptors.OAuthInterceptor
import com.ixvoto.nestforms.infrastructure.server.retrofit.interceptors.UserAgentInterceptor
import com.ixvoto.nestforms.infrastructure.server.ServerFunctions
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.settings.preferences.CorePreferences
import com.ixvoto.nestforms.infrastructure.settings.preferences.EncryptedPreferences
import com.ixvoto.nestforms.infrastructure.work.SendResponses
import com.ixvoto.nestforms.other.modules.LocationSaver
import com.ixvoto.nestforms.other.modules.LocationTracking
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val coreModule: Module = module {
    single {
        provideGson()
    }
    single {
        UserAgentInterceptor(ServerFunctions.getUserAgent(get()))
    }
    single {
        OAuthInterceptor(get(), get(), androidApplication())
    }
    single {
        provideLoggingInterceptor()
    }
    single {
        provideOkHttpClient(get(), get(), get())
    }
    single {
        provideRetrofit(get(), get(), get())
    }
    single {
        Settings.getInstance(get())
    }
    single {
        EncryptedPreferences(get(), get())
    }
    single {
        CorePreferences(get())
    }
    single {
        RetrofitComm(get(), get(), get())
    }
    single {
        RetrofitCommExt(get(), get(), get())
    }
    // Registered under the interface type, so it resolves only as IDataController, not as
    // DataController.
    single<IDataController> {
        DataController.getInstance(get())
    }
    single {
        NotificationResolver(get())
    }
    single {
        // The cast throws ClassCastException if the running Application is not a BaseApplication.
        androidApplication() as BaseApplication
    }
    // A factory, so each request reads the resources from the context again instead of keeping one
    // copy.
    factory {
        androidContext().resources
    }
    single {
        LocationSaver(Geocoder(androidContext()), LocationTracking.getInstance(androidContext()))
    }
    single {
        SendResponses(androidContext(), get(), get(), get(), get())
    }
}

 fun provideGson(): Gson {
    // Lenient mode lets Gson accept JSON that strict parsing would reject.
    return GsonBuilder().setLenient().create()
}

fun provideLoggingInterceptor(): HttpLoggingInterceptor {
    val logging = HttpLoggingInterceptor()
    // Level NONE makes the interceptor pass requests and responses through without logging
    // anything.
    logging.level = HttpLoggingInterceptor.Level.NONE
    return logging
}

 fun provideOkHttpClient(userAgentInterceptor: UserAgentInterceptor,
                                          oAuthInterceptor: OAuthInterceptor,
                                          loggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
    // Interceptors run in the order added, so OAuth and logging see the User-Agent header already
    // set.
    val httpClient = OkHttpClient.Builder()
        .addInterceptor(userAgentInterceptor)
        .addInterceptor(oAuthInterceptor)
        .addInterceptor(loggingInterceptor)
        .writeTimeout(1, TimeUnit.MINUTES)
        .readTimeout(1, TimeUnit.MINUTES)
        .connectTimeout(1, TimeUnit.MINUTES)
        .build()

    // Limit concurrent requests on the returned client
    val dispatcher = httpClient.dispatcher
    // At most five calls run at once on this client; further async calls wait in the dispatcher's
    // queue.
    dispatcher.maxRequests = 5
    return httpClient
}

/**
 * The base URL is read from settings only once, when the ServerAPI singleton is first created.
 */
fun provideRetrofit(okHttpClient: OkHttpClient, settings: Settings, gson: Gson): ServerAPI {
    return Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create(gson))
        .baseUrl(settings.currentApi)
        .client(okHttpClient)
        .build().create(ServerAPI::class.java)
}
