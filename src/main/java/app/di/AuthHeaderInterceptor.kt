package app.di

import app.core.AppSettings
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the login token (kept in AppSettings.toLocation) as the Authorization header once there is one.
 */
class AuthHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = AppSettings.getInstance().toLocation
        val request = if (token.isEmpty()) chain.request()
        else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        return chain.proceed(request)
    }
}
