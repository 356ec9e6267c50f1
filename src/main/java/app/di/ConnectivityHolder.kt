package app.di

import android.net.ConnectivityManager

/**
 * Tells whether the device has an active network.
 */
class ConnectivityHolder(private val connectivityManager: ConnectivityManager) {
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true
}
