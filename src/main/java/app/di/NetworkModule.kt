/*
 * Wires the network layer by hand: an OkHttpClient carrying logging and auth interceptors backs
 * the Retrofit TravelApi, which together with a Gson-based HttpErrorMapper builds the repository.
 * Each provider returns a new instance, so callers must pass one provider's result into the next.
 */
package app.di

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.Gson
import app.core.AppSettings
import app.core.ErrorMapper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {

    fun createOkHttpClient(authInterceptor: AuthHeaderInterceptor): OkHttpClient {
        // Логгирование
        val logger = HttpLoggingInterceptor().apply {
            // NONE keeps the headers and bodies of requests and responses out of the log.
            level = HttpLoggingInterceptor.Level.NONE
        }

        // Interceptors run in the order they are added, so the logger sees each request before the
        // auth interceptor changes it.
        return OkHttpClient().newBuilder()
            .connectTimeout(200, TimeUnit.SECONDS)
            .readTimeout(200, TimeUnit.SECONDS)
            .writeTimeout(200, TimeUnit.SECONDS)
            .addInterceptor(logger)
            .addInterceptor(authInterceptor)
            .build()
    }

    fun provideConnectivityManager(context: Context): ConnectivityManager {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    fun provideGson(): Gson {
        return Gson()
    }

    fun provideErrorHandler(gson: Gson): ErrorMapper = HttpErrorMapper(gson)

    fun provideNetworkMonitor(connectivityManager: ConnectivityManager): ConnectivityHolder =
        ConnectivityHolder(connectivityManager)

    fun provideApiService(okHttpClient: OkHttpClient): TravelApi {
        // Retrofit needs a base URL ending in "/", which appending "api/" gives; the converter
        // builds its own Gson rather than using the one from provideGson.
        return Retrofit.Builder().baseUrl(AppSettings.getInstance().startDate.plus("api/")).client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create()).build().create(
                TravelApi::class.java
            )
    }

    fun provideRepository(newBeService: TravelApi, errorHandler: ErrorMapper): TravelRepository {
        return RepositoryImpl(newBeService, errorHandler)
    }
}
